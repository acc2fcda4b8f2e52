/*
 * Checks the wave player, generator and recorder against 16-bit little-endian stereo files written
 * by writeWave and read back through Fixtures.readWave. With the default formats a 2-channel frame
 * is 9600 values (48000 × 2 / 10), so file sizes here are counted in such frames, often with half
 * a frame added to see what becomes of a remainder.
 */
package sdr.beans;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sdr.Fixtures;
import sdr.core.Format;
import sdr.core.SignalStream;
import sdr.impl.AbstractSignalSource;

/**
 * Reading and writing 16-bit wave files.
 */
public class WaveFilesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void initialize() {
        Fixtures.initializeFormats();
    }

    /** A 2-channel, 48000 samples/s wave file whose value n is n - 20000. */
    private File writeWave(int values) throws Exception {
        byte[] data = new byte[values * 2];
        for (int n = 0; n < values; n++) {
            short x = (short) (n - 20000);
            // Low byte first, then high byte, as the little-endian format declared below requires.
            data[2 * n] = (byte) x;
            data[2 * n + 1] = (byte) (x >> 8);
        }
        AudioFormat format = new AudioFormat(48000, 16, 2, true, false);
        File file = folder.newFile("in.wav");
        // AudioInputStream takes its length in sample frames, and each frame holds both channels,
        // so values / 2.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), format, values / 2),
                AudioFileFormat.Type.WAVE, file);
        return file;
    }

    @Test
    public void wavePlayerLoadsTheWholeFramesOfAFile() throws Exception {
        // 14400 values is one and a half frames. The player keeps the first whole frame and drops
        // the 4800 left over.
        File file = writeWave(9600 + 4800);
        WavePlayer player = new WavePlayer();
        player.load(file.getPath());
        double[] x = player.getSignalStream().get(player.getSignalStream().available());
        assertEquals(9600, x.length);
        assertArrayEquals(new double[] { -20000, -19999, -19998 }, new double[] { x[0], x[1], x[2] }, 0);
        assertEquals(9599 - 20000, x[9599], 0);
    }

    @Test
    public void waveGeneratorStreamsFramesAndStopsAtTheEnd() throws Exception {
        // 24000 values is two and a half frames.
        File file = writeWave(2 * 9600 + 4800);
        WaveGenerator generator = new WaveGenerator();
        SignalStream stream = generator.getSignalStream();
        generator.load(file.getPath());
        Thread.sleep(600);
        // The third frame is the half that was left, then zeros.
        assertEquals(3 * 9600, stream.available());
        double[] x = stream.get(3 * 9600);
        assertEquals(-20000, x[0], 0);
        assertEquals(24000 - 1 - 20000, x[23999], 0);
        // Value 24000 is the first zero of padding after the file's last value.
        assertEquals(0, x[24000], 0);
        Thread.sleep(200);
        // Another 200 ms adds nothing, so the generator stopped after the padded frame.
        assertEquals(0, stream.available());
    }

    @Test
    public void waveRecorderKeepsTheLatestDurationAndSavesIt() throws Exception {
        // 200 ms of 48000 samples/s stereo is 19200 values; 28800 are recorded, so it wraps.
        AbstractSignalSource source = new AbstractSignalSource(new Format(48000, 2, 10));
        // The recorder keeps a window of 200 ms, which is 19200 values for this source.
        WaveRecorder recorder = new WaveRecorder(200);
        recorder.connect(source);
        for (int frame = 0; frame < 3; frame++) {
            // Three ramps cover the values 0 to 28799 without a gap.
            source.getSignalStream().push(Fixtures.ramp(frame * 9600, 9600));
        }
        File file = new File(folder.getRoot(), "out.wav");
        recorder.save(file.getPath());

        long[] frameLength = new long[1];
        short[] samples = Fixtures.readWave(file, frameLength);
        // The header counts 9600 sample frames, each one a stereo pair, so 19200 values.
        assertEquals(9600, frameLength[0]);
        assertEquals(19200, samples.length);
        // Each frame starts with an even value: the channel pairs stay together.
        assertArrayEquals(new short[] { 9600, 9601 }, new short[] { samples[0], samples[1] });
        assertEquals(28799, samples[19199]);
    }
}
