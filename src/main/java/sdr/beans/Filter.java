/*
 * Applies an FIR filter, with taps loaded from a JSON file, separately to each channel of an
 * interleaved signal. load sets the accepted input sample rate from the file and replaces the
 * kernel under the same lock that onSignal holds, so a reload never swaps taps partway through a
 * block. onSignal convolves whatever input has accumulated and advances the input only by the
 * number of outputs it produced. onConnect must run first to create the output source.
 */
package sdr.beans;

import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import sdr.core.Format;
import sdr.core.ISignalSource;
import sdr.core.SignalStream;
import sdr.impl.AbstractSignalConsumer;
import sdr.impl.AbstractSignalSource;

public class Filter extends AbstractSignalConsumer implements ISignalSource {
    public Filter(String filename) {
        super(new Format(-1, -1, -1));
        load(filename);
    }

    private double[] convolutionKernel = null;

    private final Object lock = new Object();

    @Override
    public void onConnect(SignalStream source) {
        signalSource = new AbstractSignalSource(source.getFormat().copy());
    }

    @Override
    public void onFormatChange(SignalStream source) {
        signalSource.getSignalStream().setFormat(source.getFormat().copy());
    }

    @Override
    public void onSignal(SignalStream source) {
        synchronized (lock) {
            int    samplesAvailable = source.available();
            // This is the window needed for one output point across all channels: kernel length
            // times channel count. For example, 31 taps with 2 channels need 62 values.
            final int    samplesRequired = convolutionKernel.length * source.getFormat().channelCount;
            if (samplesAvailable < samplesRequired) return;
            // The output count is what remains after reserving one window. With 100 values
            // available and 62 required, 38 outputs are produced and 38 inputs are skipped.
            int    samplesInResult = samplesAvailable - samplesRequired;
            double[] data = source.copy(samplesAvailable);
            // Only the output count is skipped, so the last samplesRequired values remain to start
            // the next block.
            source.skip(samplesInResult);
            double[] result = new double[samplesInResult];

            // Output j+k is the dot product of the kernel with channel k's values starting at
            // index j and stepping by the channel count. kernel[0] is applied to the earliest of
            // those values.
            for (int j = 0; j < samplesInResult; j += source.getFormat().channelCount) {
                for (int i = 0; i < convolutionKernel.length; i++) {
                    for (int k = 0; k < source.getFormat().channelCount; k++) {
                        result[j + k] += data[j + i * source.getFormat().channelCount + k] * convolutionKernel[i];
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

    /**
     * Only the "Re" array is read as the kernel. A missing file or bad JSON throws a
     * RuntimeException. The sample rate is set before the kernel is parsed.
     */
    public void load(String filename) {
        synchronized (lock) {
            try (FileInputStream in = new FileInputStream(filename)) {
                JSONObject parameters = new JSONObject(new JSONTokener(in));
                int samplesPerSecond = parameters.getInt("DiscretizationFrequency");
                // This changes the supported format's sample rate in place rather than replacing
                // the format.
                getSupportedFormat().samplesPerSecond = samplesPerSecond;
                JSONArray convolutionKernelJSON = parameters.getJSONArray("Re");
                convolutionKernel = new double[convolutionKernelJSON.length()];
                for (int i = 0; i < convolutionKernelJSON.length(); i++) {
                    convolutionKernel[i] = convolutionKernelJSON.getDouble(i);
                }
            } catch (IOException | JSONException E) {
                throw new RuntimeException("Error loading filter kernel!", E);
            }
        }
    }
}
