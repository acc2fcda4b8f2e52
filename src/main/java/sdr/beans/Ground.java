/*
 * Acts as a sink with no output, and nothing is set up on connect or on format change.
 */
package sdr.beans;

import sdr.core.Format;
import sdr.core.SignalStream;
import sdr.impl.AbstractSignalConsumer;

/**
 * Ground - поглощает и отбрасывает все входящие отсчёты.
 */
public class Ground extends AbstractSignalConsumer {
    public Ground() {
        super(new Format(-1, -1, -1));
    }

    @Override
    public void onConnect(SignalStream source) {
    }

    @Override
    public void onFormatChange(SignalStream source) {
    }

    @Override
    public void onSignal(SignalStream source) {
        // Advances the stream past everything currently available without reading the values.
        source.skip(source.available());
    }
}
