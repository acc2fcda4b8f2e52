/*
 * Plays a single-channel signal through the Java Sound API. onSignal clamps incoming samples to
 * the 16-bit range and writes them as big-endian bytes into a ring buffer, and a separate playback
 * thread drains that buffer into a SourceDataLine. onConnect opens the line at the source's sample
 * rate, start() then starts the line and the thread, and stop() interrupts the thread and releases
 * the line. The ring buffer is the state that the signal thread and the playback thread share.
 */
package sdr.beans;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

import org.apache.log4j.Logger;

import sdr.core.Format;
import sdr.core.SignalStream;
import sdr.impl.AbstractSignalConsumer;

import utils.ByteRingBuffer;
import utils.ByteRingBufferInputStream;

public class AudioPlayer extends AbstractSignalConsumer implements Runnable {
    private static final Logger LOG = Logger.getLogger(AudioPlayer.class);

    public AudioPlayer() {
        // The second Format argument is the channel count, as Buffer's constructor shows, so this
        // consumer requests one channel.
        super(new Format(-1, 1, -1));
    }

    @Override
    public void onConnect(SignalStream source) {
        initialize(source);
    }

    /**
     * The line's sample rate is fixed when onConnect opens it, and later format changes do not
     * reopen the line.
     */
    @Override
    public void onFormatChange(SignalStream source) {
        // Ignore
    }

    @Override
    public void onSignal(SignalStream source) {
        double[] data = source.get(source.available());
        for (int i = 0; i < data.length; i++) {
            double s = data[i];
            // Clamping before the cast keeps out-of-range values at the extremes. Without it,
            // Java's double-to-short narrowing passes through int, so 40000.0 would wrap to -25536
            // instead of becoming 32767.
            if (s > 32767.0) {
                s = 32767.0;
            } else if (s < -32768.0) {
                s = -32768.0;
            }
            // Swapping the bytes and then enqueuing the low byte first emits the sample's high
            // byte first, which matches the big-endian AudioFormat. For example, 0x1234 is
            // enqueued as 0x12 and then 0x34.
            short x = Short.reverseBytes((short) s);
            buffer.enqueue((byte)(x & 0xFF));
            buffer.enqueue((byte)((x & 0xFF00) >> 8));
        }
    }

    /**
     * 96000 bytes at two bytes per sample hold 48000 samples.
     */
    private ByteRingBuffer buffer = new ByteRingBuffer(48000 * 2);

    private void initialize(final SignalStream source) {
        LOG.debug("Initializing...");
        final int sampleRate = source.getFormat().samplesPerSecond;
        // Signed 16-bit PCM, one channel, two-byte frames, frame rate equal to the sample rate,
        // big-endian.
        AudioFormat audioFormat = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED,
                sampleRate, 16, 1, 2, sampleRate, true);
        LOG.debug("AudioFormat: " + audioFormat.toString());
        try {
            dataLine = (SourceDataLine) AudioSystem.getLine(new DataLine.Info(SourceDataLine.class, audioFormat));
            dataLine.open();
        } catch (LineUnavailableException E) {
            LOG.error("DataLine initialization error!");
        }
        LOG.debug("Done.");
    }

    /**
     * The line is started before the playback thread begins writing to it, and the caller then
     * blocks for about one second before start() returns.
     */
    public void start() {
        dataLine.start();
        thread = new Thread(this);
        thread.start();
        try {
            Thread.sleep(1000);
        } catch (InterruptedException E) {
            // Ignore
        }
    }

    /**
     * Interrupting first ends the run loop, either in its sleep or at its next loop check, before
     * the line is stopped, flushed and closed.
     */
    public void stop() {
        thread.interrupt();
        thread = null;
        dataLine.stop();
        dataLine.flush();
        dataLine.close();
        dataLine = null;
    }

    private SourceDataLine dataLine = null;
    private Thread thread = null;

    public void run() {
        LOG.info("Playback started...");
        final ByteRingBufferInputStream inputStream = new ByteRingBufferInputStream(buffer);
        int x = 0, r = 0;
        // A pass writes only when the ring buffer holds at least as many bytes as the line reports
        // it can accept; otherwise it sleeps 100 ms. For example, if the line accepts 4096 bytes
        // and the buffer holds 3000, the thread sleeps.
        while (!Thread.currentThread().isInterrupted())
            try {
                x = dataLine.available();
                if (inputStream.available() < x) {
                    Thread.sleep(100);
                } else {
                    final byte[] data = new byte[x];
                    r = inputStream.read(data, 0, x);
                    dataLine.write(data, 0, r);
                }
            } catch (InterruptedException E) {
                break;
            } catch (Exception E) {
                LOG.error("Playback error!", E);
            }
        LOG.info("Playback done.");
    }
}
