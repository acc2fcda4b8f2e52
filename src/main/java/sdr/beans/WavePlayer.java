/*
 * Loads a whole wave file into the output stream at once. load opens the file and works out how
 * many whole frames of the stream's format it holds. It then pushes each pair of 16-bit
 * little-endian values as its own two-element block, so listeners are notified once per pair.
 * Samples past the last whole frame are not read.
 */
package sdr.beans;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.apache.log4j.Logger;

import sdr.core.Format;
import sdr.core.FormatFactory;
import sdr.impl.AbstractSignalSource;

public class WavePlayer extends AbstractSignalSource {
	private static final Logger LOG = Logger.getLogger(WavePlayer.class);
	
	/* Constructors */
	public WavePlayer() {
		super(FormatFactory.createComplexFormat());
	}
	public WavePlayer(Format format) {
		super(format);
	}
	
	/* Load signal from wave file */
	public void load(String filename) {
		LOG.debug("Load signal from wave file...");
		
		/* Create AudioInputStream */
		AudioInputStream inputStream = null;
		try {
			inputStream = AudioSystem.getAudioInputStream(new File(filename));
		} catch (Exception e) {
			LOG.error("Error reading file!", e);
			return;
		}
		
		/* Determine length of stream in samples */
		AudioFormat format = inputStream.getFormat();
		// Total bits over bits per sample: 1000 frames of 4 bytes at 16 bits give 1000 × 4 × 8 /
		// 16 = 2000 samples.
		int sampleCount = (int)(inputStream.getFrameLength() * format.getFrameSize() * 8L / format.getSampleSizeInBits());
		// Integer division drops a partial frame: 2000 samples with a frame length of 960 give 2
		// frames.
		int frameCount = sampleCount / getSignalStream().getFormat().getFrameLength();
		
		/* Read the stream, closing it at the end */
		try (AudioInputStream stream = inputStream) {
			for (int j = 0; j < frameCount; j++) {
				// Each pass reads two values, hence half the frame length. A short read leaves
				// only this inner loop, and the outer loop goes on to the next frame.
				for (int i = 0; i < getSignalStream().getFormat().getFrameLength() / 2; i++) {
					byte[] data = new byte[4];
					int d = inputStream.read(data, 0, 4);
					if (d != 4) {
						LOG.error("Error reading data!");
						break;
					}
					short s1 = 0;
					short s2 = 0;
					s1 |= data[0] & 0xff;
					s1 |= (data[1] << 8) & 0xff00;
					s2 |= data[2] & 0xff;
					s2 |= (data[3] << 8) & 0xff00;
					getSignalStream().push(new double[] { s1, s2 });
				}
			}
		} catch (IOException e) {
			LOG.error("Error reading data!", e);
			return;
		}
		
		LOG.debug("Done.");
	}
}
