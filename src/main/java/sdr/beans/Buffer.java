/*
 * Relays incoming frames unchanged to an output stream whose format is set by the caller rather
 * than copied from the input. The accepted input format takes the output's sample rate and channel
 * count. The lock serializes setOutputFormat's change of the output format with onSignalFrame's
 * pushes.
 */
package sdr.beans;

import sdr.core.Format;
import sdr.core.ISignalSource;
import sdr.core.SignalStream;
import sdr.impl.AbstractSignalConsumer;
import sdr.impl.AbstractSignalSource;

public class Buffer extends AbstractSignalConsumer implements ISignalSource {
    public Buffer(Format outputFormat) {
        super(new Format(-1, -1, -1));
        // Only the rate and channel count constrain the input; the third field is left at -1.
        setSupportedFormat(new Format(outputFormat.samplesPerSecond, outputFormat.channelCount, -1));
        signalSource = new AbstractSignalSource(outputFormat);
    }

    public Format getOutputFormat() {
        return signalSource.getSignalStream().getFormat();
    }

    /**
     * setSupportedFormat runs outside the lock, while the output format change inside the lock
     * waits for any push already in progress.
     */
    public void setOutputFormat(Format outputFormat) {
        setSupportedFormat(new Format(outputFormat.samplesPerSecond, outputFormat.channelCount, -1));
        synchronized (lock) {
            signalSource.getSignalStream().setFormat(outputFormat);
        }
    }

    private final Object lock = new Object();

    /**
     * Nothing is needed on connect because the constructor already built the output source.
     */
    @Override
    public void onConnect(SignalStream source) {

    }

    @Override
    public void onFormatChange(SignalStream source) {

    }

    @Override
    public void onSignalFrame(SignalStream source, double[] data) {
        synchronized (lock) {
            signalSource.getSignalStream().push(data);
        }
    }

    private AbstractSignalSource signalSource = null;

    @Override
    public SignalStream getSignalStream() {
        return signalSource.getSignalStream();
    }
}
