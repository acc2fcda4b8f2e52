/*
 * Sends a mono stream from RTP_Sender to RTP_Receiver over the loopback address. It checks that
 * values arrive unchanged, that setPort on both ends moves the link, and that a sender not yet
 * started drains its input. It also checks that the receiver keeps only whole 4-byte samples from
 * each payload after the 12-byte header. receive polls up to 100 times at 20 ms and then returns
 * whatever has arrived, so a shortfall shows as a mismatch rather than a hang.
 */
package sdr.rtp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

import org.junit.Test;

import sdr.core.Format;
import sdr.core.SignalStream;
import sdr.impl.AbstractSignalSource;

/**
 * A stream sent by RTP_Sender to RTP_Receiver on this machine.
 */
public class RtpTest {
    private static final Format FORMAT = new Format(100, 1, 10);

    private static double[] receive(SignalStream stream, int count) throws InterruptedException {
        for (int i = 0; i < 100 && stream.available() < count; i++) {
            Thread.sleep(20);
        }
        return stream.get(stream.available());
    }

    @Test
    public void valuesCrossUnchangedAndSetPortMovesReception() throws Exception {
        RTP_Receiver receiver = new RTP_Receiver(FORMAT, 7100);
        RTP_Sender sender = new RTP_Sender("127.0.0.1", 7100);
        AbstractSignalSource source = new AbstractSignalSource(FORMAT);
        sender.connect(source);
        assertTrue(receiver.start());
        assertTrue(sender.start());
        try {
            // Includes both ends of the 32-bit int range and values past one and two bytes, which
            // a 4-byte sample must carry exactly.
            double[] x = { 1000, -1, 0, 256, 2147483647, -2147483648, 7, -300, 65536, 3 };
            source.getSignalStream().push(x);
            assertArrayEquals(x, receive(receiver.getSignalStream(), x.length), 0);

            receiver.setPort(7102);
            // The receiver moves first, so that it is listening on the new port before the sender
            // uses it.
            sender.setPort(7102);
            double[] y = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
            source.getSignalStream().push(y);
            assertArrayEquals(y, receive(receiver.getSignalStream(), y.length), 0);
        } finally {
            // Stopping in finally shuts both ends down even when an assertion fails.
            sender.stop();
            receiver.stop();
        }
    }

    @Test
    public void unsentAndPartialSamplesAreDroppedWithoutStoppingTheStream() throws Exception {
        // Before start() the sender has no session: it drains its input and sends nothing.
        RTP_Sender sender = new RTP_Sender("127.0.0.1", 7104);
        AbstractSignalSource source = new AbstractSignalSource(FORMAT);
        sender.connect(source);
        source.getSignalStream().push(new double[10]);
        // The sender consumed all ten values although nothing was sent.
        assertEquals(0, source.getSignalStream().available());

        // A 6-byte payload holds one sample and 2 bytes over; the next packet still arrives.
        RTP_Receiver receiver = new RTP_Receiver(FORMAT, 7104);
        assertTrue(receiver.start());
        try (DatagramSocket socket = new DatagramSocket()) {
            InetSocketAddress to = new InetSocketAddress("127.0.0.1", 7104);
            byte[] partial = new byte[12 + 6];
            // Byte 15 is the last byte of the first 4-byte sample after the header, and it is
            // received as 7, so samples are read most significant byte first.
            partial[15] = 7;
            socket.send(new DatagramPacket(partial, partial.length, to));
            byte[] whole = new byte[12 + 4];
            whole[15] = 9;
            socket.send(new DatagramPacket(whole, whole.length, to));
            // Only 7 comes from the 6-byte payload, with the 2 extra bytes dropped, and 9 from the
            // next packet follows.
            assertArrayEquals(new double[] { 7, 9 }, receive(receiver.getSignalStream(), 2), 0);
        } finally {
            receiver.stop();
        }
    }
}
