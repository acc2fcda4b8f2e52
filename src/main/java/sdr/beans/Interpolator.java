package sdr.beans;

import sdr.core.Format;
import sdr.core.ISignalSource;
import sdr.core.SignalStream;
import sdr.impl.AbstractSignalConsumer;
import sdr.impl.AbstractSignalSource;

/**
 * Raises the sample rate by repeating input values.
 */
public class Interpolator extends AbstractSignalConsumer implements ISignalSource {
    public Interpolator(double factor) {
        super(new Format(-1, -1, -1));
        this.factor = factor;
    }

    private double factor = 1.0;

    public double getFactor() {
        return factor;
    }

    public void setFactor(double factor) {
        this.factor = factor;
        if (signalSource != null) {
            synchronized (lock) {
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
        // 8000 samples/s with factor 6 gives 48000. The result must divide evenly by
        // framesPerSecond or this throws.
        format.samplesPerSecond = (int) (format.samplesPerSecond * factor);
        if (format.samplesPerSecond % format.framesPerSecond > 0) {
            throw new RuntimeException("Bad decimation factor!");
        }
        return format;
    }

    @Override
    public void onSignalFrame(SignalStream source, double[] data) {
        // Sized from the output frame length, which is data.length times factor when the input is
        // one frame.
        double[] result = new double[getSignalStream().getFormat().getFrameLength()];
        for (int i = 0, j = 0; i < data.length; i += source.getFormat().channelCount) {
            for (int k = 0; k < source.getFormat().channelCount; k++) {
                double x = data[i + k];
                // Each value is written (int) factor times in a row, so [a, b] with factor 3
                // becomes [a, a, a, b, b, b].
                for (int l = 0; l < (int) factor; l++) {
                    result[j++] = x;
                }
            }
        }
        getSignalStream().push(result);
    }

    private AbstractSignalSource signalSource = null;

    @Override
    public SignalStream getSignalStream() {
        return signalSource.getSignalStream();
    }
}
