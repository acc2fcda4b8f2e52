/*
 * Runs SinRecorder.Test and SinPlayer.Test as test.Main does and checks the files they leave in
 * the working directory, Sin.wav and played.raw. Both are compared with an 800 Hz sine of
 * amplitude 32000 at 48000 samples/s. STEP is the phase advance per sample, 2π·800/48000, a
 * sixtieth of a turn.
 */
package test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import sdr.Fixtures;

/**
 * The two programs, run as test.Main runs them.
 */
public class ProgramsTest {
    private static final double STEP = 2.0 * Math.PI * 800 / 48000;

    @BeforeClass
    public static void initialize() {
        Fixtures.initializeFormats();
    }

    @Test
    public void sinRecorderSavesThreeSecondsOfTheComplexSine() throws Exception {
        File file = new File("Sin.wav");
        // Removing any old file makes sure the checks read this run's output.
        file.delete();
        SinRecorder.Test();

        long[] frameLength = new long[1];
        short[] samples = Fixtures.readWave(file, frameLength);
        // About 30 frames of 4800 pairs; the header counts exactly the pairs in the file.
        assertEquals(samples.length / 2, frameLength[0]);
        // A 44-byte header plus 2 bytes per 16-bit value.
        assertEquals(44 + samples.length * 2, file.length());
        // 144000 pairs is three seconds. The count must be whole frames and within two frames of
        // that.
        assertTrue(frameLength[0] % 4800 == 0 && Math.abs(frameLength[0] - 144000) <= 9600);
        // Every 997th pair is checked, with cosine in the first channel and sine in the second. A
        // tolerance of 1.5 absorbs rounding to short.
        for (int k = 0; k < samples.length / 2; k += 997) {
            assertEquals(32000 * Math.cos(k * STEP), samples[2 * k], 1.5);
            assertEquals(32000 * Math.sin(k * STEP), samples[2 * k + 1], 1.5);
        }
    }

    @Test
    public void sinPlayerPlaysTheFirstChannelThroughTheDevice() throws Exception {
        File file = new File("played.raw");
        file.delete();
        InputStream stdin = System.in;
        // Enter comes after 1.5 s of generation.
        System.setIn(new InputStream() {
            @Override
            public int read() {
                // The single-byte read answers at once with a newline.
                return '\n';
            }

            @Override
            public int read(byte[] b, int off, int len) {
                try {
                    // The block read waits 1.5 s and then returns a newline, so Test() runs for
                    // about that long before it stops.
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                }
                b[off] = '\n';
                return 1;
            }
        });
        try {
            SinPlayer.Test();
        } finally {
            // Restoring System.in keeps the replacement from reaching other tests.
            System.setIn(stdin);
        }

        // The device stand-in writes 16-bit little-endian samples.
        short[] samples = Fixtures.toShorts(Files.readAllBytes(file.toPath()), ByteOrder.LITTLE_ENDIAN);
        // At least 24000 samples, half a second at 48000 samples/s.
        assertTrue(samples.length >= 24000);
        for (int k = 0; k < samples.length; k += 101) {
            // Each sample follows the cosine, the first channel of the complex sine.
            assertEquals(32000 * Math.cos(k * STEP), samples[k], 1.5);
        }
    }
}
