/*
 * Generates uniformly distributed complex noise as interleaved pairs, with real and imaginary
 * values drawn independently from [-amplitude/2, amplitude/2). The random generator is seeded once
 * at construction, and generate reads the amplitude once per block before pushing the block to the
 * generator's stream.
 */
package sdr.beans;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import sdr.core.FormatFactory;
import sdr.impl.AbstractGenerator;

public class ComplexNoiseGenerator extends AbstractGenerator {
    public ComplexNoiseGenerator() {
        super(FormatFactory.createComplexFormat());
        initializeRandom();
    }

    public ComplexNoiseGenerator(double amplitude) {
        super(FormatFactory.createComplexFormat());
        this.amplitude = amplitude;
        initializeRandom();
    }

    private double amplitude = 100.0;

    public synchronized double getAmplitude() {
        return amplitude;
    }

    public synchronized void setAmplitude(double amplitude) {
        this.amplitude = amplitude;
    }

    private Random random = null;

    private void initializeRandom() {
        // The seed is the local time of day read as a number; for example, 14:05:09 gives 140509.
        // Generators built within the same second therefore produce the same sequence.
        String timeString = new SimpleDateFormat("HHmmss").format(new Date());
        long seed = 0L;
        try {
            seed = Long.parseLong(timeString);
        } catch (NumberFormatException E) {
        }
        random = new Random(seed);
    }

    @Override
    public void generate(int samplesToGenerate) {
        final double amp = getAmplitude();

        double[] result = new double[samplesToGenerate];
        // Each pass writes two values, so samplesToGenerate counts interleaved values and must be
        // even.
        for (int i = 0; i < samplesToGenerate; ) {
            final double re = amp * (random.nextDouble() - 0.5);
            final double im = amp * (random.nextDouble() - 0.5);
            result[i++] = re;
            result[i++] = im;
        }
        getSignalStream().push(result);
    }
}
