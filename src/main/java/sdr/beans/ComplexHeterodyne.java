/*
 * Shifts a two-channel interleaved signal in frequency, treating the channels as real and
 * imaginary parts and rotating each sample by a running phase angle. The imaginary output can
 * optionally be negated. The phase persists across frames, so consecutive frames continue the same
 * rotation, and frequency and inversion are read once per frame through synchronized accessors.
 * onConnect creates the output source with the input's format, which the other callbacks rely on.
 */
package sdr.beans;

import sdr.core.Format;
import sdr.core.ISignalSource;
import sdr.core.SignalStream;
import sdr.impl.AbstractSignalConsumer;
import sdr.impl.AbstractSignalSource;

public class ComplexHeterodyne extends AbstractSignalConsumer implements ISignalSource {
    public ComplexHeterodyne(double frequency) {
        super(new Format(-1, 2, -1));
        this.frequency = frequency;
    }

    public ComplexHeterodyne(double frequency, boolean inversion) {
        super(new Format(-1, 2, -1));
        this.frequency = frequency;
        this.inversion = inversion;
    }

    private double frequency = 1000.0;

    public synchronized double getFrequency() {
        return frequency;
    }

    public synchronized void setFrequency(double frequency) {
        this.frequency = frequency;
    }

    private boolean inversion = false;

    public synchronized boolean getInversion() {
        return inversion;
    }

    public synchronized void setInversion(boolean inversion) {
        this.inversion = inversion;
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
        final boolean invert = getInversion();
        // This is the phase advance per sample in radians. At 1000 Hz and 48000 samples per second
        // it is 2π/48, so the phase completes a turn every 48 samples.
        final double phaseStep = period * getFrequency() / source.getFormat().samplesPerSecond;
        double[] result = new double[data.length];
        for (int i = 0, j = 0; i < data.length; ) {
            double re = data[i++];
            double im = data[i++];
            // These two lines multiply (re + i·im) by cos(phase) + i·sin(phase). For example, at
            // phase π/2 the sample (1, 0) becomes (0, 1).
            double x = re * Math.cos(phase) - im * Math.sin(phase);
            double y = re * Math.sin(phase) + im * Math.cos(phase);
            // Negating y outputs the complex conjugate of the rotated sample.
            if (invert) {
                y = -y;
            }
            result[j++] = x;
            result[j++] = y;

            phase += phaseStep;
            // Subtracting one period keeps the phase small, which preserves the precision of the
            // sine and cosine arguments over long runs.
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
