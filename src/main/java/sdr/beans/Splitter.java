/*
 * Fans one input stream out to several output sources, pushing each block read from the input
 * whole to every output so they all see the same samples. onConnect builds the outputs with copies
 * of the input format, and onFormatChange keeps them in step when that format changes.
 * setOutputCount grows or shrinks the list. onSignal and setOutputCount share one lock, so the
 * list is not resized in the middle of a broadcast.
 */
package sdr.beans;

import java.util.ArrayList;
import java.util.List;

import sdr.core.Format;
import sdr.core.SignalStream;
import sdr.impl.AbstractSignalConsumer;
import sdr.impl.AbstractSignalSource;

public class Splitter extends AbstractSignalConsumer {

	public Splitter(int outputCount) {
		super(new Format(-1, -1, -1));
		this.outputCount = outputCount;
	}
	
	/* Output count */
	private int outputCount = 2;
	public int getOutputCount() { return outputCount; }
	public void setOutputCount(int outputCount) {
		synchronized (lock) {
			this.outputCount = outputCount;
			// d is the change in list size. New outputs take a copy of the current input format,
			// and removals drop the highest indexes first, so outputs 0 up to the new count keep
			// their listeners.
			int d = outputCount - signalSources.size();
			if (d > 0) {
				for (int i = 0; i < d; i++) {
					signalSources.add(new AbstractSignalSource(getInputStream().getFormat().copy()));
				}
			}
			else if (d < 0) {
				while (signalSources.size() > outputCount) {
					signalSources.remove(signalSources.size() - 1);
				}
			}
		}
	}

	private final Object lock = new Object();
	
	public void onConnect(SignalStream source) {
		signalSources.clear();
		for (int i = 0; i < outputCount; i++) {
			signalSources.add(new AbstractSignalSource(source.getFormat().copy()));
		}
	}

	public void onFormatChange(SignalStream source) {
		for (int i = 0; i < outputCount; i++) {
			signalSources.get(i).getSignalStream().setFormat(source.getFormat().copy());
		}
	}

	@Override
	public void onSignal(SignalStream source) {
		synchronized (lock) {
			// Reading all available values drains the input each time, and the one array is handed
			// to every output.
			double[] data = source.get(source.available());
			for (int i = 0; i < outputCount; i++) {
				signalSources.get(i).getSignalStream().push(data);
			}
		}
	}

	private ArrayList<AbstractSignalSource> signalSources = new ArrayList<AbstractSignalSource>();
	public List<AbstractSignalSource> getDataSources() { return signalSources; }
}
