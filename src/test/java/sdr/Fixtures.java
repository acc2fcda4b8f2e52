package sdr;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import sdr.core.Format;
import sdr.core.FormatFactory;

/**
 * Shared test setup: the default formats as test.Main sets them, ramps of values, and reading
 * 16-bit wave data.
 */
public class Fixtures {
    public static void initializeFormats() {
        FormatFactory.initialize(new Format(48000, 1, 10), new Format(48000, 2, 10));
    }

    /** Samples of a 16-bit PCM wave file, and the frame count its header gives. */
    public static short[] readWave(File file, long[] frameLength) throws Exception {
        AudioInputStream in = AudioSystem.getAudioInputStream(file);
        frameLength[0] = in.getFrameLength();
        ByteOrder order = in.getFormat().isBigEndian() ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN;
        return toShorts(in.readAllBytes(), order);
    }

    /** count values rising by one from first. */
    public static double[] ramp(int first, int count) {
        double[] x = new double[count];
        for (int i = 0; i < count; i++) {
            x[i] = first + i;
        }
        return x;
    }

    public static short[] toShorts(byte[] data, ByteOrder order) {
        short[] result = new short[data.length / 2];
        ByteBuffer.wrap(data).order(order).asShortBuffer().get(result);
        return result;
    }
}
