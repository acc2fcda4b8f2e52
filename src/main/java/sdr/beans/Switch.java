/*
 * Routes one input stream to a single chosen output out of several: each block read from the input
 * goes only to the output at selectedOutput. onConnect creates the outputs with copies of the
 * input format, and setOutputCount resizes them. onSignal and the resize share the lock field,
 * while selectedOutput is guarded by the object's own monitor, so changing the selection never
 * waits on a push in progress.
 */
package sdr.beans;

import java.util.ArrayList;
import java.util.List;

import sdr.core.Format;
import sdr.core.SignalStream;
import sdr.impl.AbstractSignalConsumer;
import sdr.impl.AbstractSignalSource;

public class Switch extends AbstractSignalConsumer {

	public Switch(int outputCount) {
		super(new Format(-1, -1, -1));
		this.outputCount = outputCount;
	}
	
	/* Output count */
	private int outputCount = 2;
	public int getOutputCount() { return outputCount; }
	public void setOutputCount(int outputCount) {
		this.outputCount = outputCount;
		synchronized (lock) {
			// d is the change in list size. New outputs copy the current input format, and
			// shrinking removes from the end, so lower indexes keep their listeners.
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

	/* Selected output */
	private final Object lock = new Object();
	private int selectedOutput = 0;
	public synchronized int getSelectedOutput() { return selectedOutput; }
	public synchronized void setSelectedOutput(int selectedOutput) { this.selectedOutput = selectedOutput; }
	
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
			double[] data = source.get(source.available());
			// The input is drained before the output is looked up. selectedOutput must be below
			// the list size, or ArrayList.get throws IndexOutOfBoundsException.
			signalSources.get(getSelectedOutput()).getSignalStream().push(data);
		}
	}

	private ArrayList<AbstractSignalSource> signalSources = new ArrayList<AbstractSignalSource>();
	public List<AbstractSignalSource> getDataSources() { return signalSources; }
}
