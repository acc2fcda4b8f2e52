/*
 * Generates a sine wave with an integer frequency, an amplitude and a starting phase, and pushes
 * each block to the generator's stream. The phase advances by 2π·frequency/sampleRate per sample
 * and persists between calls, so successive blocks continue the same wave. Amplitude and frequency
 * are read once per block.
 */
package sdr.beans;

import sdr.impl.AbstractGenerator;

public class SinGenerator extends AbstractGenerator {
    /**
     * The defaults are 1000 Hz, amplitude 100 and phase 0.
     */
    public SinGenerator() {
    }

    public SinGenerator(int frequency, double amplitude, double initialPhase) {
        this.frequency = frequency;
        this.amplitude = amplitude;
        this.phase = initialPhase;
    }

    private int frequency = 1000;

    public synchronized int getFrequency() {
        return frequency;
    }

    public synchronized void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    private double amplitude = 100.0;

    public synchronized double getAmplitude() {
        return amplitude;
    }

    public synchronized void setAmplitude(double amplitude) {
        this.amplitude = amplitude;
    }

    private double phase = 0.0;
    private final static double period = 2.0*Math.PI;

    @Override
    public void generate(int samplesToGenerate) {
        final double amp = getAmplitude();

        // For example, 1000 Hz at 48000 samples per second steps by π/24 and completes a cycle
        // every 48 samples.
        final double phaseStep = period * getFrequency() / getSignalStream().getFormat().samplesPerSecond;
        double[] result = new double[samplesToGenerate];
        for (int i = 0; i < samplesToGenerate; ) {
            result[i++] = amp * Math.sin(phase);

            phase += phaseStep;
            // The phase is wrapped by one period so it stays bounded over long runs.
            if (phase > period) {
                phase -= period;
            }
        }
        getSignalStream().push(result);
    }
}
