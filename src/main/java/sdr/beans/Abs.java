/*
 * Replaces each incoming sample with its absolute value and passes the input format through
 * unchanged. onConnect creates the output source that onFormatChange, onSignalFrame and
 * getSignalStream all use, so onConnect must run before any frame or format change arrives.
 */
package sdr.beans;

import sdr.core.Format;
import sdr.core.ISignalSource;
import sdr.core.SignalStream;
import sdr.impl.AbstractSignalConsumer;
import sdr.impl.AbstractSignalSource;

public class Abs extends AbstractSignalConsumer implements ISignalSource {
    public Abs() {
        super(new Format(-1, -1, -1));
    }

    @Override
    public void onConnect(SignalStream source) {
        signalSource = new AbstractSignalSource(source.getFormat().copy());
    }

    @Override
    public void onFormatChange(SignalStream source) {
        signalSource.getSignalStream().setFormat(source.getFormat().copy());
    }

    @Override
    public void onSignalFrame(SignalStream source, double[] data) {
        // The result is sized from the output frame length, which equals the input frame length
        // because the output format is a copy of the input. For example, [-3, 2] becomes [3, 2].
        double[] result = new double[getSignalStream().getFormat().getFrameLength()];
        for (int i = 0, j = 0; i < data.length; ) {
            result[j++] = Math.abs(data[i++]);
        }
        getSignalStream().push(result);
    }

    private AbstractSignalSource signalSource = null;

    @Override
    public SignalStream getSignalStream() {
        return signalSource.getSignalStream();
    }
}
