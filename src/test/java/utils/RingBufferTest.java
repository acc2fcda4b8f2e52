/*
 * Checks a fixed-capacity byte ring and an input stream over it. The ring must keep order across
 * the wrap-around, refuse writes when full and refuse reads when empty. The stream must read
 * unsigned bytes into the requested slice, return -1 when drained, and then throw.
 */
package utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The byte ring that feeds wave files and sound output.
 */
public class RingBufferTest {
    @Test
    public void keepsOrderAcrossTheWrapAroundAndRefusesOverflowAndUnderflow() {
        ByteRingBuffer buffer = new ByteRingBuffer(3);
        buffer.enqueue((byte) 1);
        buffer.enqueue((byte) 2);
        buffer.enqueue((byte) 3);
        // Three bytes fill capacity 3, so a fourth write is refused.
        assertThrows(RuntimeException.class, () -> buffer.enqueue((byte) 4));
        assertEquals(1, (byte) buffer.dequeue());
        // This write wraps into the freed slot, so iteration must still start at the oldest byte,
        // 2.
        buffer.enqueue((byte) 4);

        List<Byte> seen = new ArrayList<Byte>();
        for (Byte x : buffer) {
            seen.add(x);
        }
        assertEquals(List.of((byte) 2, (byte) 3, (byte) 4), seen);
        assertEquals(2, (byte) buffer.dequeue());
        assertEquals(3, (byte) buffer.dequeue());
        assertEquals(4, (byte) buffer.dequeue());
        assertThrows(RuntimeException.class, () -> buffer.dequeue());
    }

    @Test
    public void inputStreamReadsWhatTheRingHoldsAndFailsPastTheEnd() throws IOException {
        ByteRingBuffer buffer = new ByteRingBuffer(8);
        for (byte x : new byte[] { -1, 2, 3, 4, 5, 6 }) {
            buffer.enqueue(x);
        }
        ByteRingBufferInputStream in = new ByteRingBufferInputStream(buffer);
        // Byte -1 comes back as 255, because InputStream reads are unsigned.
        assertEquals(255, in.read());
        byte[] data = new byte[4];
        // Offset 1 and length 2 fill only data[1] and data[2].
        assertEquals(2, in.read(data, 1, 2));
        assertArrayEquals(new byte[] { 0, 2, 3, 0 }, data);
        assertEquals(3, in.available());
        // Asked for more than the ring holds, both reads give what it holds.
        assertEquals(3, in.read(data, 0, 4));
        assertArrayEquals(new byte[] { 4, 5, 6, 0 }, data);
        buffer.enqueue((byte) 7);
        assertEquals(1, in.read(data));
        assertArrayEquals(new byte[] { 7, 5, 6, 0 }, data);
        // Once drained, read(data) gives -1 and the later read() throws.
        assertEquals(-1, in.read(data));
        assertEquals(0, in.available());
        assertThrows(IOException.class, () -> in.read());
    }
}
