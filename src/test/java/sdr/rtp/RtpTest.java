package sdr.rtp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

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
            double[] x = { 1000, -1, 0, 256, 2147483647, -2147483648, 7, -300, 65536, 3 };
            source.getSignalStream().push(x);
            assertArrayEquals(x, receive(receiver.getSignalStream(), x.length), 0);

            receiver.setPort(7102);
            sender.setPort(7102);
            double[] y = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
            source.getSignalStream().push(y);
            assertArrayEquals(y, receive(receiver.getSignalStream(), y.length), 0);
        } finally {
            sender.stop();
            receiver.stop();
        }
    }
}
