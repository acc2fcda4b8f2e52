/*
 * Keeps the most recent input in a SignalBuffer sized to hold durationMs of samples for the
 * connected format. The buffer is rebuilt, dropping what it held, whenever the source format
 * changes. Each onSignal drains the input into that buffer, which readers reach through getBuffer.
 */
package sdr.beans;

import sdr.core.Format;
import sdr.core.SignalBuffer;
import sdr.core.SignalStream;
import sdr.impl.AbstractSignalConsumer;

public class Storage extends AbstractSignalConsumer {

	public Storage(int durationMs) {
		super(new Format(-1, -1, -1));
		this.durationMs = durationMs;
	}
	
	/* Duration */
	private int durationMs = 1000;

	public void onConnect(SignalStream source) {
		// Holds samples per second × channels × ms / 1000 values. For example, 48000 × 2 × 1000 /
		// 1000 = 96000; the size is one more, as SignalBuffer keeps one slot empty.
		int size = source.getFormat().samplesPerSecond * source.getFormat().channelCount * durationMs / 1000 + 1;
		buffer = new SignalBuffer(source.getFormat().copy(), size);
	}

	public void onFormatChange(SignalStream source) {
		int size = source.getFormat().samplesPerSecond * source.getFormat().channelCount * durationMs / 1000 + 1;
		buffer = new SignalBuffer(source.getFormat().copy(), size);
	}

	@Override
	public void onSignal(SignalStream source) {
		// Taking everything available empties the input stream. If the buffer has less free room
		// than the block, SignalBuffer.push refuses the whole block and logs an error.
		double[] data = source.get(source.available());
		buffer.push(data);
	}

	private SignalBuffer buffer = null;
	public SignalBuffer getBuffer() { return buffer; }
}
