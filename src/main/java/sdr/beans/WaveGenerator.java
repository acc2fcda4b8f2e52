/*
 * Produces a signal from a wave file on demand. load opens the file as an audio stream and starts
 * the generator. Each generate call reads pairs of 16-bit little-endian values and pushes them to
 * the output stream as doubles. Reading stops the generator at end of file or on an I/O error.
 */
package sdr.beans;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.apache.log4j.Logger;

import sdr.core.Format;
import sdr.core.FormatFactory;
import sdr.impl.AbstractGenerator;

public class WaveGenerator extends AbstractGenerator {
	private static final Logger LOG = Logger.getLogger(WaveGenerator.class);

	/* Constructors */
	public WaveGenerator() {
		super(FormatFactory.createComplexFormat());
	}
	public WaveGenerator(Format format) {
		super(format);
	}
	
	/* Load signal from wave file */
	private AudioInputStream inputStream = null;
	public void load(String filename) {
		LOG.debug("Load signal from wave file...");
		
		/* Create AudioInputStream */
		inputStream = null;
		try {
			inputStream = AudioSystem.getAudioInputStream(new File(filename));
		} catch (Exception e) {
			LOG.error("Error reading file!", e);
			return;
		}
		
		start();
		
		LOG.debug("Done.");
	}
	
	public void generate(int samplesToGenerate) {
		double[] result = new double[samplesToGenerate];
		
		int i = 0;
		// Each pass fills two slots, re then im, so an even samplesToGenerate ends the loop
		// exactly at the array length.
		while (i < samplesToGenerate) {
			byte[] data = new byte[4];
			try {
				int n = inputStream.read(data, 0, 4);
				if (n != 4) {
					LOG.error("Error reading data!");
					stop();
					break;
				}
			} catch (IOException e) {
				LOG.error(e);
				stop();
				break;
			}
			short re = 0;
			short im = 0;
			// Little-endian: bytes 0x34, 0x12 give 0x1234 = 4660. Masking keeps a byte's sign
			// extension out of the other half, and the short keeps the top bit as the sign.
			re |= data[0] & 0xff;
			re |= (data[1] << 8) & 0xff00;
			im |= data[2] & 0xff;
			im |= (data[3] << 8) & 0xff00;
			result[i++] = re;
			result[i++] = im;
		}
		
		// After a short read or an error the array is still pushed, with zeros in the slots not
		// filled.
		getSignalStream().push(result);
	}
}
