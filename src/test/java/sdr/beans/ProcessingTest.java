/*
 * Checks each processing block by connecting it to a source fed by hand, pushing a frame and
 * draining the block's own stream. At 100 samples/s and 10 frames/s a mono frame is 10 values and
 * a 2-channel frame is 20, so inputs are sized in whole frames. Several tests push into the same
 * source again to check that a block keeps history between frames or picks up a changed factor.
 */
package sdr.beans;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sdr.core.Format;
import sdr.core.FormatException;
import sdr.core.ISignalConsumer;
import sdr.core.ISignalSource;
import sdr.impl.AbstractSignalSource;

/**
 * Blocks that turn one stream into another. Sources run at 100 samples/s, 10 frames/s.
 */
public class ProcessingTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit builds a new test instance for each method, so every test starts with these two
     * sources unconnected.
     */
    private final AbstractSignalSource mono = new AbstractSignalSource(new Format(100, 1, 10));
    private final AbstractSignalSource complex = new AbstractSignalSource(new Format(100, 2, 10));

    /** Connects the block, pushes x into the source and returns what the block put out. */
    private static double[] run(ISignalConsumer block, AbstractSignalSource source, double[] x) throws FormatException {
        block.connect(source);
        source.getSignalStream().push(x);
        return output(block);
    }

    /**
     * Drains everything the block's output holds, by asking get for exactly the available count.
     */
    private static double[] output(ISignalConsumer block) {
        ISignalSource out = (ISignalSource) block;
        return out.getSignalStream().get(out.getSignalStream().available());
    }

    /**
     * For example repeat(2, 1, 0) gives {1, 0, 1, 0}.
     */
    private static double[] repeat(int count, double... pattern) {
        double[] x = new double[count * pattern.length];
        for (int i = 0; i < x.length; i++) {
            x[i] = pattern[i % pattern.length];
        }
        return x;
    }

    @Test
    public void sampleWiseMath() throws Exception {
        // Abs turns -2 into 2. Amplifier(0.5) halves all 20 values. Magnitude turns each (3, -4)
        // pair into 5, so 20 values in become 10 out.
        assertArrayEquals(repeat(5, 2, 0), run(new Abs(), mono, repeat(5, -2, 0)), 0);
        assertArrayEquals(repeat(10, -3, 1), run(new Amplifier(0.5), complex, repeat(10, -6, 2)), 0);
        // A separate 2-channel source gives Magnitude an input of its own, apart from the source
        // the Amplifier is already connected to.
        AbstractSignalSource complex2 = new AbstractSignalSource(new Format(100, 2, 10));
        assertArrayEquals(repeat(10, 5), run(new Magnitude(), complex2, repeat(10, 3, -4)), 0);
    }

    /**
     * With a constant input of 1, the output is the cosine itself: 1, 0, -1, 0. Only the first
     * eight of the ten outputs are compared.
     */
    @Test
    public void heterodyneMultipliesByACosine() throws Exception {
        // 25 Hz at 100 samples/s is a quarter turn a sample.
        assertArrayEquals(repeat(2, 1, 0, -1, 0), Arrays.copyOf(run(new Heterodyne(25), mono, repeat(10, 1)), 8), 1e-9);
    }

    @Test
    public void complexHeterodyneRotatesAndMayConjugate() throws Exception {
        double[] rotated = run(new ComplexHeterodyne(25), complex, repeat(10, 1, 0));
        // Turning (1, 0) by 0, π/2, π and 3π/2 gives (1, 0), (0, 1), (-1, 0), (0, -1). With the
        // flag true the turn runs the other way, so the second value of each pair changes sign.
        assertArrayEquals(repeat(2, 1, 0, 0, 1, -1, 0, 0, -1), Arrays.copyOf(rotated, 16), 1e-9);
        AbstractSignalSource complex2 = new AbstractSignalSource(new Format(100, 2, 10));
        double[] inverted = run(new ComplexHeterodyne(25, true), complex2, repeat(10, 1, 0));
        assertArrayEquals(repeat(2, 1, 0, 0, -1, -1, 0, 0, 1), Arrays.copyOf(inverted, 16), 1e-9);
    }

    @Test
    public void decimatorKeepsEveryFactorthSampleAndSetFactorChangesTheRate() throws Exception {
        Decimator decimator = new Decimator(2);
        double[] x = { 0, 10, 1, 11, 2, 12, 3, 13, 4, 14, 5, 15, 6, 16, 7, 17, 8, 18, 9, 19 };
        // Factor 2 keeps input pairs 0, 2, 4, 6 and 8 whole, for example (0, 10) and (2, 12), and
        // halves the output rate to 50.
        assertArrayEquals(new double[] { 0, 10, 2, 12, 4, 14, 6, 16, 8, 18 }, run(decimator, complex, x), 0);
        assertEquals(50, decimator.getSignalStream().getFormat().samplesPerSecond);

        decimator.setFactor(5);
        assertEquals(20, decimator.getSignalStream().getFormat().samplesPerSecond);
        complex.getSignalStream().push(x);
        // After setFactor(5) only pairs 0 and 5 remain out of ten, and the rate is 100 / 5 = 20.
        assertArrayEquals(new double[] { 0, 10, 5, 15 }, output(decimator), 0);
        // 100 / 3 leaves 33 samples/s, which 10 frames/s do not divide.
        assertThrows(RuntimeException.class, () -> decimator.setFactor(3));
    }

    @Test
    public void interpolatorRepeatsEachSampleAndSetFactorChangesTheRate() throws Exception {
        Interpolator interpolator = new Interpolator(2);
        double[] x = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
        // Factor 2 doubles the rate to 200 and writes each mono value twice.
        assertArrayEquals(new double[] { 0, 0, 1, 1, 2, 2 }, Arrays.copyOf(run(interpolator, mono, x), 6), 0);
        assertEquals(200, interpolator.getSignalStream().getFormat().samplesPerSecond);

        interpolator.setFactor(3);
        assertEquals(300, interpolator.getSignalStream().getFormat().samplesPerSecond);
        mono.getSignalStream().push(x);
        // After setFactor(3) each value appears three times and the rate is 300.
        assertArrayEquals(new double[] { 0, 0, 0, 1, 1, 1 }, Arrays.copyOf(output(interpolator), 6), 0);
        // Each 2-channel sample is repeated whole, keeping the channels interleaved.
        double[] pairs = { 0, 10, 1, 11, 2, 12, 3, 13, 4, 14, 5, 15, 6, 16, 7, 17, 8, 18, 9, 19 };
        assertArrayEquals(new double[] { 0, 10, 0, 10, 1, 11, 1, 11 }, Arrays.copyOf(run(new Interpolator(2), complex, pairs), 8), 0);
        // A factor of 1.25 is refused with a RuntimeException once the block is connected.
        assertThrows(RuntimeException.class, () -> new Interpolator(1.25).connect(complex));
    }

    @Test
    public void filterConvolvesWithTheKernelAndKeepsItsHistory() throws Exception {
        File kernel = folder.newFile("kernel.json");
        // The kernel's DiscretizationFrequency of 100 matches the mono source, and its taps are 1
        // and 2.
        Files.writeString(kernel.toPath(), "{\"DiscretizationFrequency\": 100, \"Re\": [1, 2]}");
        Filter filter = new Filter(kernel.getPath());
        double[] x = { 1, 0, 0, 0, 0, 0, 0, 0, 0, 3 };
        // Output j is x[j] + 2·x[j+1]; the last two inputs wait for the next call.
        assertArrayEquals(new double[] { 1, 0, 0, 0, 0, 0, 0, 0 }, run(filter, mono, x), 0);
        mono.getSignalStream().push(new double[] { 5, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
        // The held 0 and 3 join the new frame: 0 + 2·3 = 6, 3 + 2·5 = 13, 5 + 2·0 = 5. This time
        // all ten outputs are emitted.
        assertArrayEquals(new double[] { 6, 13, 5, 0, 0, 0, 0, 0, 0, 0 }, output(filter), 0);

        AbstractSignalSource otherRate = new AbstractSignalSource(new Format(200, 1, 10));
        // A kernel made for 100 samples/s refuses a 200 samples/s source with FormatException.
        assertThrows(FormatException.class, () -> new Filter(kernel.getPath()).connect(otherRate));

        File bad = folder.newFile("bad.json");
        Files.writeString(bad.toPath(), "{\"DiscretizationFrequency\": 100, \"Re\": ");
        // Both the cut-off JSON and a file that does not exist fail in the constructor.
        assertThrows(RuntimeException.class, () -> new Filter(bad.getPath()));
        assertThrows(RuntimeException.class, () -> new Filter(folder.getRoot() + "/missing.json"));
    }

    @Test
    public void bufferReemitsUnderItsOutputFormat() throws Exception {
        // 100 samples/s at 5 frames/s makes an output frame of 20 mono values, twice the input
        // frame.
        Buffer buffer = new Buffer(new Format(100, 1, 5));
        Amplifier amplifier = new Amplifier();
        buffer.connect(mono);
        amplifier.connect(buffer);
        mono.getSignalStream().push(repeat(10, 1));
        // Ten values are not yet a whole output frame, so nothing reaches the amplifier.
        assertEquals(0, amplifier.getSignalStream().available());
        mono.getSignalStream().push(repeat(10, 2));
        // The second push completes one 20-value frame: ten ones followed by ten twos.
        double[] out = output(amplifier);
        assertEquals(20, out.length);
        assertEquals(1, out[9], 0);
        assertEquals(2, out[10], 0);

        buffer.setOutputFormat(new Format(200, 1, 10));
        // The new output format shows up in the downstream amplifier's stream.
        assertEquals(200, amplifier.getSignalStream().getFormat().samplesPerSecond);
        AbstractSignalSource faster = new AbstractSignalSource(new Format(200, 1, 10));
        buffer.disconnect();
        buffer.connect(faster);
        // After the change the buffer accepts a 200 samples/s source. A fresh Buffer at 100
        // samples/s refuses the same source.
        assertThrows(FormatException.class, () -> new Buffer(new Format(100, 1, 5)).connect(faster));
    }
}
