package sdr.beans;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.apache.log4j.Logger;

import sdr.core.Format;
import sdr.core.SignalBuffer;
import sdr.core.SignalStream;
import sdr.impl.AbstractSignalConsumer;

import utils.ByteRingBuffer;
import utils.ByteRingBufferInputStream;

/**
 * Consumer that keeps the latest durationMs of input and can write it as a 16-bit signed PCM wave
 * file.
 */
public class WaveRecorder extends AbstractSignalConsumer {
	private static final Logger LOG = Logger.getLogger(WaveRecorder.class);
	
	/* Constructor */
	public WaveRecorder(int durationMs) {
		super(new Format(-1, -1, -1));
		this.durationMs = durationMs;
	}
	
	/* Duration */
	private int durationMs = 1000;

	/* Buffer management */
	public void onConnect(SignalStream source) {
		// Holds samples per second × channels × ms / 1000 values, so 8000 × 1 × 1000 / 1000 = 8000;
		// the size is one more, as SignalBuffer keeps one slot empty.
		int size = source.getFormat().samplesPerSecond * source.getFormat().channelCount * durationMs / 1000 + 1;
		buffer = new SignalBuffer(source.getFormat().copy(), size);
	}

	public void onFormatChange(SignalStream source) {
		// Unlike Storage, this keeps the buffer and its contents and only relabels the format.
		buffer.setFormat(source.getFormat().copy());
	}

	@Override
	public void onSignal(SignalStream source) {
		double[] data = source.get(source.available());
		
		/* Copy data, skip oldest samples if needed */
		if (data.length > buffer.free()) {
			// Oldest samples are dropped to make room. For example, with 10 free and a 25-sample
			// block, 15 are skipped.
			buffer.skip(data.length - buffer.free());
		}
		buffer.push(data);
	}

	private SignalBuffer buffer = null;
	
	/* Save signal to wave file */
	public void save(String filename) {
		LOG.debug("Save signal to wave file...");
		
		/* Get data */
		double[] data = buffer.get(buffer.available());
		LOG.debug("There are " + data.length + " samples recorded.");
		
		/* Copy samples */
		ByteRingBuffer ringBuffer = new ByteRingBuffer(data.length * 2);
		for (int i = 0; i < data.length; i++) {
			// The cast truncates the fraction and keeps the low 16 bits. After reverseBytes,
			// enqueuing the low byte first writes the high byte first, matching bigEndian true
			// below.
			short x = Short.reverseBytes((short)data[i]);
			ringBuffer.enqueue((byte)(x & 0xff));
			ringBuffer.enqueue((byte)((x & 0xff00) >> 8));
		}
		ByteRingBufferInputStream inputStream = new ByteRingBufferInputStream(ringBuffer);
		
		/* Create audio format */
		AudioFormat audioFormat = new AudioFormat(
				AudioFormat.Encoding.PCM_SIGNED,
				buffer.getFormat().samplesPerSecond,
				16,
				buffer.getFormat().channelCount,
				buffer.getFormat().channelCount * 2,
				buffer.getFormat().samplesPerSecond,
				true
				);
		// The frame size is channels × 2 bytes, and the frame rate equals the sample rate.
		LOG.debug("AudioFormat: " + audioFormat.toString());
		
		
		/* Create audio input stream */
		// The length is given in sample frames, not bytes.
		AudioInputStream audioStream = new AudioInputStream(inputStream, audioFormat, inputStream.available() / audioFormat.getFrameSize());
		
		/* Save to wave file */
		try {
			AudioSystem.write(audioStream, AudioFileFormat.Type.WAVE, new File(filename));
		} catch (IOException e) {
			LOG.error("Error writing wave file.", e);
		}
		
		LOG.debug("Done.");
	}
	
	public void save() {
		save(makeRecordFilename());
	}
	
	private String makeRecordFilename() {
		// The name comes from local time to the second, so two saves in the same second target the
		// same file.
		return "Signal-" + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date()) + ".wav";
	}
}
