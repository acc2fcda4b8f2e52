/*
 * Mixes a single-channel signal with a cosine local oscillator by multiplying each sample by the
 * cosine of a phase that advances per sample and carries over between frames. The frequency is
 * read once per frame through a synchronized getter. The output format copies the input, and
 * onConnect creates the output source that the other callbacks use.
 */
package sdr.beans;

import sdr.core.Format;
import sdr.core.ISignalSource;
import sdr.core.SignalStream;
import sdr.impl.AbstractSignalConsumer;
import sdr.impl.AbstractSignalSource;

public class Heterodyne extends AbstractSignalConsumer implements ISignalSource {
    public Heterodyne(double frequency) {
        super(new Format(-1, 1, -1));
        this.frequency = frequency;
    }

    private double frequency = 1000.0;

    public synchronized double getFrequency() {
        return frequency;
    }

    public synchronized void setFrequency(double frequency) {
        this.frequency = frequency;
    }

    private double phase = 0.0;
    private static final double period = 2.0 * Math.PI;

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
        // At 1000 Hz and 8000 samples per second the step is π/4, so the multipliers run 1, 0.707,
        // 0, -0.707, -1, and so on, repeating every 8 samples.
        final double phaseStep = period * getFrequency() / source.getFormat().samplesPerSecond;
        double[] result = new double[data.length];
        for (int i = 0, j = 0; i < data.length; ) {
            // Multiplying by a real cosine produces both the sum and the difference frequencies,
            // unlike the complex rotation in ComplexHeterodyne.
            result[j++] = data[i++] * Math.cos(phase);

            phase += phaseStep;
            if (phase > period) {
                phase -= period;
            }
        }
        getSignalStream().push(result);
    }

    private AbstractSignalSource signalSource = null;

    @Override
    public SignalStream getSignalStream() {
        return signalSource.getSignalStream();
    }
}
