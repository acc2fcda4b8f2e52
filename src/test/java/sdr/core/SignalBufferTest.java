/*
 * Checks SignalBuffer as a fixed-size ring. push returns how many values it took, get removes
 * values, copy reads without removing, skip drops values and set overwrites stored ones. Also
 * checks that -1 in a Format field matches any value, and that default formats exist only after
 * FormatFactory.initialize.
 */
package sdr.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import sdr.beans.SinGenerator;
import sdr.Fixtures;

/**
 * The ring of samples under every stream, and the formats it is labelled with.
 */
public class SignalBufferTest {
    private static final double[] NONE = {};

    @Test
    public void pushGetCopySkipAndSetAcrossTheWrapAround() {
        // Size 5 leaves 4 usable slots.
        SignalBuffer buffer = new SignalBuffer(new Format(10, 1, 1), 5);
        // Three values go in, two come out, leaving 3. Then 4, 5 and 6 fill the four usable slots,
        // wrapping past the end of the ring.
        assertEquals(3, buffer.push(new double[] { 1, 2, 3 }));
        assertArrayEquals(new double[] { 1, 2 }, buffer.get(2), 0);
        assertEquals(3, buffer.push(new double[] { 4, 5, 6 }));
        assertEquals(4, buffer.available());
        assertEquals(0, buffer.free());

        assertArrayEquals(new double[] { 3, 4 }, buffer.copy(2), 0);
        buffer.set(0, 60);
        buffer.set(1, 50);
        buffer.skip(2);
        // copy left 3, 4, 5, 6 in place, and skip(2) dropped 3 and 4. The 50 and 60 then fit
        // set(i, v) counting i back from the newest value: 6 became 60 and 5 became 50.
        assertArrayEquals(new double[] { 50, 60 }, buffer.get(2), 0);
    }

    @Test
    public void refusesAPushThatDoesNotFitAndReturnsNothingOnUnderrun() {
        SignalBuffer buffer = new SignalBuffer(new Format(10, 1, 1), 4);
        // Size 4 leaves 3 usable slots, so a push of four is refused whole, returns 0 and stores
        // nothing.
        assertEquals(0, buffer.push(new double[] { 1, 2, 3, 4 }));
        assertEquals(0, buffer.available());
        buffer.push(new double[] { 1, 2 });
        assertArrayEquals(NONE, buffer.get(3), 0);
        assertArrayEquals(NONE, buffer.copy(3), 0);
        buffer.skip(3);
        // get and copy asking for more than is available return empty arrays, and skip(3) with
        // only two values drops nothing. So both values are still there.
        assertArrayEquals(new double[] { 1, 2 }, buffer.get(2), 0);
    }

    @Test
    public void formatsWithUnspecifiedFieldsMatchAnyValue() {
        Format any = new Format(-1, -1, -1);
        Format stereo = new Format(48000, 2, 10);
        assertEquals(0, any.compareTo(stereo));
        assertEquals(0, new Format(48000, -1, 10).compareTo(stereo));
        // With the channel count unspecified, the frame length is also reported as -1.
        assertEquals(-1, new Format(48000, -1, 10).getFrameLength());
        assertNotEquals(0, new Format(48000, 1, 10).compareTo(stereo));
        // A fixed field that differs, here the channel count or the rate, makes compareTo nonzero.
        assertNotEquals(0, new Format(44100, 2, 10).compareTo(stereo));
    }

    @Test(expected = RuntimeException.class)
    public void defaultFormatsNeedInitialize() {
        // Clearing the defaults makes the no-argument SinGenerator throw. The finally block
        // restores the defaults so that later tests still have them.
        FormatFactory.initialize(null, null);
        try {
            new SinGenerator();
        } finally {
            Fixtures.initializeFormats();
        }
    }
}
