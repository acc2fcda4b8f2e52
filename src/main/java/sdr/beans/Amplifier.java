/*
 * Multiplies every incoming sample by a gain factor, 1.0 unless set, and pushes the scaled frame
 * to an output stream whose format copies the input. The factor can be changed from another thread
 * through the synchronized accessors. onConnect creates the output source, so it must run before
 * frames or format changes arrive.
 */
package sdr.beans;

import sdr.core.Format;
import sdr.core.ISignalSource;
import sdr.core.SignalStream;
import sdr.impl.AbstractSignalConsumer;
import sdr.impl.AbstractSignalSource;

public class Amplifier extends AbstractSignalConsumer implements ISignalSource {
    public Amplifier() {
        super(new Format(-1, -1, -1));
    }

    public Amplifier(double factor) {
        super(new Format(-1, -1, -1));
        this.factor = factor;
    }

    private double factor = 1.0;

    public synchronized double getFactor() {
        return factor;
    }

    public synchronized void setFactor(double factor) {
        this.factor = factor;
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
        // The gain is read once per frame, so a concurrent setFactor takes effect at the next
        // frame and never partway through one. With gain 2.0, [1.5, -3] becomes [3.0, -6.0].
        final double gain = getFactor();
        double[] result = new double[data.length];
        for (int i = 0, j = 0; i < data.length; ) {
            result[j++] = data[i++] * gain;
        }
        getSignalStream().push(result);
    }

    private AbstractSignalSource signalSource = null;

    @Override
    public SignalStream getSignalStream() {
        return signalSource.getSignalStream();
    }
}
