/*
 * Collapses each interleaved multichannel sample into its Euclidean norm, the square root of the
 * sum of squares across its channels. The output keeps the input rate with one channel; for a
 * two-channel complex signal this gives the magnitude, so (3, 4) becomes 5. onConnect and
 * onFormatChange both force the output channel count to 1.
 */
package sdr.beans;

import sdr.core.Format;
import sdr.core.ISignalSource;
import sdr.core.SignalStream;
import sdr.impl.AbstractSignalConsumer;
import sdr.impl.AbstractSignalSource;

public class Magnitude extends AbstractSignalConsumer implements ISignalSource {
    public Magnitude() {
        super(new Format(-1, -1, -1));
    }

    @Override
    public void onConnect(SignalStream source) {
        Format format = source.getFormat().copy();
        format.channelCount = 1;
        signalSource = new AbstractSignalSource(format);
    }

    @Override
    public void onFormatChange(SignalStream source) {
        Format format = source.getFormat().copy();
        format.channelCount = 1;
        signalSource.getSignalStream().setFormat(format);
    }

    @Override
    public void onSignalFrame(SignalStream source, double[] data) {
        // The output frame holds one value for each multichannel sample in the input frame.
        double[] result = new double[getSignalStream().getFormat().getFrameLength()];
        for (int i = 0, j = 0; i < data.length; ) {
            double s = 0.0;
            for (int k = 0; k < source.getFormat().channelCount; k++) {
                double x = data[i++];
                if (x > 100.0) {
                    s += 0.0;
                }
                s += x * x;
            }
            result[j++] = Math.sqrt(s);
        }
        getSignalStream().push(result);
    }

    private AbstractSignalSource signalSource = null;

    @Override
    public SignalStream getSignalStream() {
        return signalSource.getSignalStream();
    }
}
