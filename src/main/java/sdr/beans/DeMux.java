/*
 * Splits an interleaved multichannel signal into one single-channel output source per input
 * channel, each keeping the input's other format fields. onConnect builds the list of sources, and
 * onFormatChange resizes it to the new channel count while reusing existing entries. onSignalFrame
 * then deinterleaves each frame and pushes each channel only to sources that have listeners.
 */
package sdr.beans;

import java.util.ArrayList;
import java.util.List;

import sdr.core.Format;
import sdr.core.SignalStream;
import sdr.impl.AbstractSignalConsumer;
import sdr.impl.AbstractSignalSource;

public class DeMux extends AbstractSignalConsumer {
    public DeMux() {
        super(new Format(-1, -1, -1));
    }

    @Override
    public void onConnect(SignalStream source) {
        // Clearing discards any sources left from an earlier connection.
        signalSources.clear();
        for (int i = 0; i < source.getFormat().channelCount; i++) {
            Format format = source.getFormat().copy();
            format.channelCount = 1;
            signalSources.add(new AbstractSignalSource(format));
        }
    }

    @Override
    public void onFormatChange(SignalStream source) {
        int i;
        for (i = 0; i < source.getFormat().channelCount; i++) {
            Format format = source.getFormat().copy();
            format.channelCount = 1;
            if (i < signalSources.size()) {
                signalSources.get(i).getSignalStream().setFormat(format);
            } else {
                signalSources.add(new AbstractSignalSource(format));
            }
        }
        // After the loop, i equals the new channel count, so surplus sources from a wider format
        // are removed from the end. For example, going from 4 channels to 2 removes index 3 and
        // then index 2.
        if (i < signalSources.size()) {
            while (signalSources.size() > i) {
                signalSources.remove(signalSources.size() - 1);
            }
        }
    }

    @Override
    public void onSignalFrame(SignalStream source, double[] data) {
        // Row j, column i of the result takes data[i*channelCount + j]. With 2 channels, [L0, R0,
        // L1, R1] becomes [L0, L1] and [R0, R1].
        double[][] result = new double[source.getFormat().channelCount][source.getFormat().getSamplesPerFrame()];
        for (int i = 0; i < source.getFormat().getSamplesPerFrame(); i++) {
            for (int j = 0; j < source.getFormat().channelCount; j++) {
                result[j][i] = data[i * source.getFormat().channelCount + j];
            }
        }
        for (int j = 0; j < source.getFormat().channelCount; j++) {
            // Channels with no listeners are not pushed.
            if (!signalSources.get(j).getSignalStream().getListeners().isEmpty()) {
                signalSources.get(j).getSignalStream().push(result[j]);
            }
        }
    }

    private ArrayList<AbstractSignalSource> signalSources = new ArrayList<AbstractSignalSource>();

    /**
     * This returns the internal list itself, so callers see the additions and removals that
     * onFormatChange makes.
     */
    public List<AbstractSignalSource> getDataSources() {
        return signalSources;
    }
}
