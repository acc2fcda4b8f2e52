/*
 * Checks the link between consumer and source. connect rejects a source whose format does not fit,
 * disconnect stops delivery, and a linked consumer takes whole frames only, leaving any partial
 * frame waiting in the source's stream.
 */
package sdr.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.BeforeClass;
import org.junit.Test;

import sdr.Fixtures;
import sdr.beans.Amplifier;
import sdr.beans.AudioPlayer;
import sdr.beans.ComplexSinGenerator;
import sdr.beans.Heterodyne;
import sdr.beans.SinGenerator;
import sdr.core.Format;
import sdr.core.FormatException;
import sdr.core.SignalStream;

/**
 * Linking a consumer to a source, and what the link hands over.
 */
public class LinkTest {
    @BeforeClass
    public static void initialize() {
        Fixtures.initializeFormats();
    }

    @Test
    public void connectChecksTheFormatAndDisconnectStopsDelivery() throws Exception {
        AudioPlayer player = new AudioPlayer();
        ComplexSinGenerator stereo = new ComplexSinGenerator(800, 1.0, 0.0);
        // The player refuses the 2-channel complex sine with FormatException.
        assertThrows(FormatException.class, () -> player.connect(stereo));

        SinGenerator generator = new SinGenerator(1000, 1.0, 0.0);
        Heterodyne heterodyne = new Heterodyne(0.0);
        heterodyne.connect(generator);
        generator.generate();
        // One default mono frame of 4800 values reaches the heterodyne's output.
        assertEquals(4800, heterodyne.getSignalStream().available());

        heterodyne.disconnect();
        generator.generate();
        assertEquals(4800, heterodyne.getSignalStream().available());
        // After disconnect the second frame stays in the generator's own stream, and the
        // heterodyne still holds only the first.
        assertEquals(4800, generator.getSignalStream().available());
    }

    @Test
    public void consumersGetWholeFramesAndTheRestWaits() throws Exception {
        AbstractSignalSource source = new AbstractSignalSource(new Format(100, 1, 10));
        Amplifier amplifier = new Amplifier(2.0);
        amplifier.connect(source);
        SignalStream in = source.getSignalStream();
        SignalStream out = amplifier.getSignalStream();

        in.push(Fixtures.ramp(0, 25));
        // Frames here are 10 values, so 25 pushed gives two frames forwarded and 5 held back.
        assertEquals(20, out.available());
        assertEquals(5, in.available());
        in.push(Fixtures.ramp(25, 5));
        // Five more values complete a third frame, and the source is emptied.
        assertEquals(30, out.available());
        assertEquals(0, in.available());
        out.skip(20);
        // After skipping the first 20 outputs, the inputs 20 to 29 come out doubled: 40 to 58.
        assertArrayEquals(new double[] { 40, 42, 44, 46, 48, 50, 52, 54, 56, 58 }, out.get(10), 0);
    }
}
