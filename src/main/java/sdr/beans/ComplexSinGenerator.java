package sdr.beans;

import sdr.core.FormatFactory;
import sdr.impl.AbstractGenerator;

/**
 * Generates a complex sine as interleaved (amplitude·cos φ, amplitude·sin φ) pairs. The phase
 * persists across generate calls.
 */
public class ComplexSinGenerator extends AbstractGenerator {
    /**
     * initialPhase is in radians.
     */
    public ComplexSinGenerator(int frequency, double amplitude, double initialPhase) {
        super(FormatFactory.createComplexFormat());
        this.frequency = frequency;
        this.amplitude = amplitude;
        this.phase = initialPhase;
    }

    private final int frequency;
    private final double amplitude;

    private double phase = 0.0;
    private final static double period = 2.0*Math.PI;

    @Override
    public void generate(int samplesToGenerate) {
        // The phase advances once per pair; samplesPerSecond counts pairs.
        final double phaseStep = period * frequency / getSignalStream().getFormat().samplesPerSecond;
        double[] result = new double[samplesToGenerate];
        for (int i = 0; i < samplesToGenerate; ) {
            result[i++] = amplitude * Math.cos(phase);
            result[i++] = amplitude * Math.sin(phase);

            phase += phaseStep;
            if (phase > period) {
                phase -= period;
            }
        }
        getSignalStream().push(result);
    }
}
