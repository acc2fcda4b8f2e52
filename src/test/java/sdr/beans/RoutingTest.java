/*
 * Checks the routing blocks with a 2-channel source at 100 samples/s and 10 frames/s, whose frame
 * is the 20-value ramp 0 to 19. DeMux splits channels, Splitter copies, Switch sends to one chosen
 * output, Ground drops and Storage keeps. Each block's outputs are read through getDataSources(),
 * a list indexed by output number.
 */
package sdr.beans;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import sdr.Fixtures;
import sdr.core.Format;
import sdr.core.SignalStream;
import sdr.impl.AbstractSignalSource;

/**
 * Blocks that route a stream to outputs or sinks.
 */
public class RoutingTest {
    private final AbstractSignalSource source = new AbstractSignalSource(new Format(100, 2, 10));
    private final double[] frame = Fixtures.ramp(0, 20);

    private static SignalStream output(List<AbstractSignalSource> outputs, int i) {
        return outputs.get(i).getSignalStream();
    }

    @Test
    public void deMuxSplitsChannelsToTheOutputsInUse() throws Exception {
        DeMux deMux = new DeMux();
        deMux.connect(source);
        Storage storage = new Storage(1000);
        // Only output 1 gets a consumer, so the test can see whether the other output receives
        // data.
        storage.connect(deMux.getDataSources().get(1));
        source.getSignalStream().push(frame);

        assertEquals(1, output(deMux.getDataSources(), 0).getFormat().channelCount);
        assertEquals(0, output(deMux.getDataSources(), 0).available());
        // Output 1 carries the odd positions, the second channel, as a mono stream. Output 0, with
        // nothing connected, stays empty.
        assertArrayEquals(new double[] { 1, 3, 5, 7, 9, 11, 13, 15, 17, 19 }, storage.getBuffer().get(10), 0);
    }

    @Test
    public void splitterCopiesToEveryOutput() throws Exception {
        Splitter splitter = new Splitter(2);
        splitter.connect(source);
        // The output count is raised after connecting, and all three outputs still get the frame.
        splitter.setOutputCount(3);
        source.getSignalStream().push(frame);
        for (int i = 0; i < 3; i++) {
            assertArrayEquals(frame, output(splitter.getDataSources(), i).get(20), 0);
        }
    }

    @Test
    public void switchRoutesToTheSelectedOutputOnly() throws Exception {
        Switch router = new Switch(2);
        router.connect(source);
        router.setOutputCount(3);
        // Outputs are numbered from 0, so 2 is the last of the three.
        router.setSelectedOutput(2);
        source.getSignalStream().push(frame);
        assertEquals(0, output(router.getDataSources(), 0).available());
        assertEquals(0, output(router.getDataSources(), 1).available());
        assertArrayEquals(frame, output(router.getDataSources(), 2).get(20), 0);

        router.setSelectedOutput(0);
        source.getSignalStream().push(frame);
        assertEquals(20, output(router.getDataSources(), 0).available());
        // The first frame was already drained from output 2 by get(20), so the 0 there shows that
        // the second frame went only to output 0.
        assertEquals(0, output(router.getDataSources(), 2).available());
    }

    @Test
    public void groundDropsAndStorageKeepsWhatComes() throws Exception {
        new Ground().connect(source);
        source.getSignalStream().push(frame);
        // Ground takes the whole frame, leaving nothing in the source's stream.
        assertEquals(0, source.getSignalStream().available());

        AbstractSignalSource other = new AbstractSignalSource(new Format(100, 2, 10));
        Storage storage = new Storage(1000);
        storage.connect(other);
        // 1000 ms of 100 samples/s stereo is 200 values: ten frames fill it.
        for (int i = 0; i < 10; i++) {
            other.getSignalStream().push(frame);
        }
        assertEquals(200, storage.getBuffer().available());
        // The first 20 values read back equal the frame that was pushed first.
        assertArrayEquals(frame, storage.getBuffer().get(20), 0);
    }
}
