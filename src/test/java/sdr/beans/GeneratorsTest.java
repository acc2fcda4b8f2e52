/*
 * Checks the sine, complex sine and complex noise generators both on demand and under their own
 * timer. It looks at how the phase carries from one generate call to the next, at the order of
 * values within each pair, at the range of the noise, and at start and stop. The expected sizes
 * come from the default formats set once for the class: 48000 samples/s at 10 frames/s is 4800
 * values a mono frame and 9600 a 2-channel one.
 */
package sdr.beans;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import sdr.Fixtures;
import sdr.core.SignalStream;

/**
 * Generators on demand and by their timer. 12000 Hz at 48000 samples/s is a quarter turn a step.
 */
public class GeneratorsTest {
    @BeforeClass
    public static void initialize() {
        Fixtures.initializeFormats();
    }

    @Test
    public void sinGeneratorCarriesItsPhaseAcrossCalls() {
        SinGenerator generator = new SinGenerator(12000, 2.0, 0.0);
        generator.generate(3);
        generator.generate(3);
        // At a quarter turn a step with amplitude 2, sin at 0, π/2, π, 3π/2 gives 0, 2, 0, -2. The
        // fifth and sixth values go on from where the first call left the phase instead of
        // starting again at zero.
        assertArrayEquals(new double[] { 0, 2, 0, -2, 0, 2 }, generator.getSignalStream().get(6), 1e-9);
        generator.generate();
        assertEquals(4800, generator.getSignalStream().available());
    }

    @Test
    public void complexSinGeneratorGivesCosineAndSinePairs() {
        ComplexSinGenerator generator = new ComplexSinGenerator(12000, 2.0, Math.PI / 2);
        generator.generate(4);
        generator.generate(2);
        // From π/2 the pairs are (cos, sin) at π/2, π and 3π/2, that is (0, 2), (-2, 0) and (0,
        // -2). generate(4) makes two pairs, so the phase moves twice before generate(2) starts.
        assertArrayEquals(new double[] { 0, 2, -2, 0, 0, -2 }, generator.getSignalStream().get(6), 1e-9);
        generator.generate();
        assertEquals(9600, generator.getSignalStream().available());
    }

    @Test
    public void complexNoiseStaysWithinHalfTheAmplitude() {
        ComplexNoiseGenerator generator = new ComplexNoiseGenerator(4.0);
        generator.generate();
        double[] x = generator.getSignalStream().get(9600);
        assertEquals(9600, x.length);
        for (double v : x) {
            // Amplitude 4 gives values in the half-open range from -2 up to 2.
            assertTrue(v >= -2.0 && v < 2.0);
        }
        assertTrue(x[0] != x[1] || x[1] != x[2]);
    }

    @Test
    public void timerGeneratesWholeFramesUntilStopped() throws Exception {
        SinGenerator generator = new SinGenerator(1000, 1.0, 0.0);
        SignalStream stream = generator.getSignalStream();
        generator.start();
        // A second start replaces the running timer instead of adding one.
        generator.start();
        Thread.sleep(350);
        generator.stop();
        Thread.sleep(150);
        int available = stream.available();
        assertTrue(available >= 2 * 4800);
        assertEquals(0, available % 4800);
        Thread.sleep(200);
        assertEquals(available, stream.available());
    }
}
