/*
 * Lowers the sample rate by keeping one multichannel sample out of every factor samples and
 * dropping the rest, with no filtering. The output format is the input format with the rate
 * divided by the factor. makeOutputFormat computes it on connect, on format change and in
 * setFactor. The lock serializes setFactor's factor and format change with onSignalFrame's
 * processing of a frame.
 */
package sdr.beans;

import sdr.core.Format;
import sdr.core.ISignalSource;
import sdr.core.SignalStream;
import sdr.impl.AbstractSignalConsumer;
import sdr.impl.AbstractSignalSource;

public class Decimator extends AbstractSignalConsumer implements ISignalSource {
    public Decimator(double factor) {
        super(new Format(-1, -1, -1));
        this.factor = factor;
    }

    private double factor = 1.0;

    public double getFactor() {
        return factor;
    }

    /**
     * Once the output source exists, the new factor immediately rebuilds the output format from
     * the input stream's format, so a bad factor throws here.
     */
    public void setFactor(double factor) {
        synchronized (lock) {
            this.factor = factor;
            if (signalSource != null) {
                signalSource.getSignalStream().setFormat(makeOutputFormat(getInputStream().getFormat()));
            }
        }
    }

    private final Object lock = new Object();

    @Override
    public void onConnect(SignalStream source) {
        signalSource = new AbstractSignalSource(makeOutputFormat(source.getFormat()));
    }

    @Override
    public void onFormatChange(SignalStream source) {
        signalSource.getSignalStream().setFormat(makeOutputFormat(source.getFormat()));
    }

    /**
     * The divided rate is truncated to an int and must be a multiple of frames per second. For
     * example, 48000 / 4 = 12000 at 50 frames per second passes, while factor 7 gives 6857 and
     * throws.
     */
    private Format makeOutputFormat(Format inputFormat) {
        Format format = inputFormat.copy();
        format.samplesPerSecond = (int) (format.samplesPerSecond / factor);
        if (format.samplesPerSecond % format.framesPerSecond > 0) {
            throw new RuntimeException("Bad decimation factor!");
        }
        return format;
    }

    @Override
    public void onSignalFrame(SignalStream source, double[] data) {
        synchronized (lock) {
            // The result is sized from the output frame length. With factor 4 and 2 channels, the
            // input index steps by 8 and each step copies the 2 values found there.
            double[] result = new double[getSignalStream().getFormat().getFrameLength()];
            for (int i = 0, j = 0; i < data.length; i += factor * source.getFormat().channelCount) {
                for (int k = 0; k < source.getFormat().channelCount; k++) {
                    result[j++] = data[i + k];
                }
            }
            getSignalStream().push(result);
        }
    }

    private AbstractSignalSource signalSource = null;

    @Override
    public SignalStream getSignalStream() {
        return signalSource.getSignalStream();
    }
}
