package sdr.core;

import org.apache.log4j.Logger;

/**
 * Ring buffer of doubles. One slot always stays empty so that equal indices mean empty, which
 * leaves size - 1 usable slots.
 */
public class SignalBuffer {
	private static final Logger LOG = Logger.getLogger(SignalBuffer.class);

	/* Constructors */
	public SignalBuffer() {
		format = FormatFactory.createFormat();
		initialize(-1);
	}
	public SignalBuffer(Format format) {
		this.format = format;
		initialize(-1);
	}
	public SignalBuffer(Format format, int size) {
		this.format = format;
		initialize(size);
	}
	
	/* Format */
	private Format format = null;
	public Format getFormat() { return format; }
	/**
	 * Changing the format does not resize the buffer.
	 */
	public void setFormat(Format format) { this.format = format; }
	
	/* Initialize */
	private void initialize(int size) {
		if (size == -1) {
			// The default holds 256 frames, for example 4800 × 2 × 256. The format needs defined
			// fields: -1 values give a negative length and NegativeArraySizeException.
			data = new double[format.getFrameLength() * 256];
		}
		else {
			data = new double[size];
		}
		LOG.info("SignalBuffer initialized (size = " + size() + " samples).");
	}

	/* Buffer */
	private double[] data = null;

	/* Write index */
	private int writeIndex = 0;
	
	/* Read index */
	private int readIndex = 0;
	
	/* Buffer size */
	public int size() { return data.length; }
	
	/* How many samples are available to read */
	public synchronized int available() {
		// Wraps around. With size 10, write 2 and read 7, available is 2 - 7 + 10 = 5.
		int count = writeIndex - readIndex;
		if (count < 0) count += size();
		return count;
	}

	/* How many samples are free space to write */
	public synchronized int free() {
		// Always size - 1 - available.
		int count = readIndex - writeIndex - 1;
		if (count < 0) count += size();
		return count;
	}

	/* Push data to buffer */
	public synchronized int push(double[] x) {
		/* Return number of samples written */
		
		/* Check for sufficient free space */
		if (x.length > free()) {
			// All or nothing: a block that does not fit is not written at all and 0 is returned.
			LOG.error("Unable to push data: buffer close to overrun!");
			return 0;
		}
		
		/* Push data */
		for (int i = 0; i < x.length; i++) {
			data[writeIndex] = x[i];
			writeIndex++;
			if (writeIndex > size() - 1) writeIndex -= size();
		}
		return x.length;
	}
	
	/* Get data from buffer */
	public synchronized double[] get(int length) {
		/* Check for sufficient samples available */
		if (available() < length) {
			LOG.error("Unable to get data: buffer close to underrun!");
			// Returns an empty array, not a partial one, when too few samples are available.
			return new double[0];
		}
		
		/* Pop data */
		double[] x = new double[length];
		for (int i = 0; i < x.length; i++) {
			x[i] = data[readIndex];
			readIndex++;
			if (readIndex > size() - 1) readIndex -= size();
		}
		
		return x;
	}
	
	/* Copy data from buffer without removal */
	public synchronized double[] copy(int length) {
		/* Check for sufficient samples available */
		if (available() < length) {
			LOG.error("Unable to copy data: buffer close to underrun!");
			return new double[0];
		}
		
		/* Copy data */
		double[] x = new double[length];
		// Reads from a local index so readIndex and the contents are unchanged.
		int index = readIndex;
		for (int i = 0; i < x.length; i++) {
			x[i] = data[index];
			index++;
			if (index > size() - 1) index -= size();
		}
		
		return x;
	}
	
	/* Skip data */
	public synchronized void skip(int length) {
		if (available() < length) {
			LOG.error("Unable to skip data: buffer close to underrun!");
			return;
		}
		
		readIndex += length;
		// One wrap is enough because length never exceeds available, which is below size.
		if (readIndex > size() - 1) readIndex -= size();
	}
	
	/* Set element value, counted back from the last written sample */
	public synchronized void set(int index, double x) {
		// Index 0 is the last written sample. With writeIndex 0, position -1 wraps to the last
		// slot.
		int position = writeIndex - index - 1;
		if (position < 0) position += size();
		data[position] = x;
	}
	
	
}
