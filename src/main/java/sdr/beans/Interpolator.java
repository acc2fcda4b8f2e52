/*
 * Raises the sample rate by repeating each multichannel sample (int) factor times, with no
 * smoothing between copies. The output format is the input format with the rate multiplied by the
 * factor. makeOutputFormat computes it on connect, on format change and in setFactor. The lock
 * serializes setFactor's factor and format change with onSignalFrame's processing of a frame.
 */
package sdr.beans;

import sdr.core.Format;
import sdr.core.ISignalSource;
import sdr.core.SignalStream;
import sdr.impl.AbstractSignalConsumer;
import sdr.impl.AbstractSignalSource;

public class Interpolator extends AbstractSignalConsumer implements ISignalSource {
    public Interpolator(double factor) {
        super(new Format(-1, -1, -1));
        this.factor = factor;
    }

    private double factor = 1.0;

    public double getFactor() {
        return factor;
    }

    /**
     * Once the output source exists, the new factor immediately rebuilds the output format from
     * the input stream's format, so an unusable factor throws here.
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

    private Format makeOutputFormat(Format inputFormat) {
        Format format = inputFormat.copy();
        // The multiplied rate is truncated to an int and must be a multiple of frames per second.
        // For example, 8000 × 6 = 48000 at 50 frames per second passes.
        format.samplesPerSecond = (int) (format.samplesPerSecond * factor);
        if (format.samplesPerSecond % format.framesPerSecond > 0) {
            throw new RuntimeException("Bad decimation factor!");
        }
        return format;
    }

    @Override
    public void onSignalFrame(SignalStream source, double[] data) {
        synchronized (lock) {
            // The result is sized from the output frame length, which for an integer factor is
            // factor times the input frame length.
            double[] result = new double[getSignalStream().getFormat().getFrameLength()];
            for (int i = 0, j = 0; i < data.length; i += source.getFormat().channelCount) {
                // Each multichannel sample is written (int) factor times in a row, so [a, b] with 2
                // channels and factor 3 becomes [a, b, a, b, a, b].
                for (int l = 0; l < (int) factor; l++) {
                    for (int k = 0; k < source.getFormat().channelCount; k++) {
                        result[j++] = data[i + k];
                    }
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
