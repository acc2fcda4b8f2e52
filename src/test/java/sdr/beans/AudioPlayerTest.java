package sdr.beans;

import static org.junit.Assert.assertFalse;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

import sdr.core.Format;
import sdr.impl.AbstractSignalSource;

import utils.ByteRingBufferInputStream;

/**
 * Sound output through the device stand-in.
 */
public class AudioPlayerTest {
    /** The thread whose stack holds a call to the given class and method, or null. */
    private static Thread threadIn(Class<?> type, String method) {
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement element : entry.getValue()) {
                if (element.getClassName().equals(type.getName()) && element.getMethodName().equals(method)) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    @Test(timeout = 10000)
    public void stopEndsPlaybackWhileTheThreadIsBusy() throws Exception {
        AbstractSignalSource source = new AbstractSignalSource(new Format(48000, 1, 10));
        AudioPlayer player = new AudioPlayer();
        player.connect(source);
        // Fed as fast as it goes, the playback thread keeps reading and writing.
        AtomicBoolean feeding = new AtomicBoolean(true);
        Thread feeder = new Thread(() -> {
            while (feeding.get()) {
                try {
                    source.getSignalStream().push(new double[4800]);
                } catch (RuntimeException e) {
                    // The player's ring is full.
                }
            }
        });
        feeder.start();
        player.start();
        Thread playback = threadIn(AudioPlayer.class, "run");
        // Stop while the thread reads the ring rather than sleeps.
        while (threadIn(ByteRingBufferInputStream.class, "read") != playback) {
            Thread.onSpinWait();
        }
        player.stop();
        feeding.set(false);
        feeder.join();
        playback.join(1000);
        assertFalse(playback.isAlive());
    }
}
