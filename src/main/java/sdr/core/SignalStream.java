/*
 * Extends SignalBuffer so that writes and format changes notify registered listeners. A successful
 * push fires onSignal for each listener whose preferred data length is met by what is available,
 * and setFormat fires onFormatChange. Adding a listener calls its onConnect right away. The stream
 * expects a single listener and warns when more join. Each entry pairs a callback with its
 * threshold, and removal matches by identity.
 */
package sdr.core;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SignalStream extends SignalBuffer {
	private static final Logger LOG = Logger.getLogger(SignalStream.class);
	
	/* Constructors */
	public SignalStream() {}
	public SignalStream(Format format) {
		super(format);
	}
	public SignalStream(Format format, int size) {
		super(format, size);
	}
	
	/* Format */
	@Override
	public void setFormat(Format format) {
		super.setFormat(format);
		
		/* Notify all listeners */
		fireOnFormatChange();
	}

	/* Push data to stream */
	@Override
	public int push(double[] x) {
		int r = super.push(x);
		// A refused push (0 written) or an empty array notifies no one.
		if (r > 0) {
			/* Notify all listeners */
			fireOnData();
		}
		return r;
	}
	
	/* Signal listener */
	private static class Listener {
		public Listener() {}
		public Listener(ISignalStreamListener listener) { this.listener = listener; }
		public Listener(ISignalStreamListener listener, int preferredDataLength) {
			this.listener = listener;
			this.preferredDataLength = preferredDataLength;
		}
		
		public ISignalStreamListener listener = null;
		public int preferredDataLength = -1;
	}
	
	/* Listeners */
	private ArrayList<Listener> listeners = new ArrayList<Listener>();
	public List<Listener> getListeners() { return listeners; }
	
	/* Add/remove listener */
	public void addListener(ISignalStreamListener listener) {
		listeners.add(new Listener(listener));
		// onConnect runs after the entry is added, so the listener already counts as registered
		// while it sets itself up.
		listener.onConnect(this);
		if (listeners.size() > 1) {
			LOG.warn("SignalStream has more than one listener!");
		}
	}
	public void addListener(ISignalStreamListener listener, int preferredDataLength) {
		listeners.add(new Listener(listener, preferredDataLength));
		listener.onConnect(this);
		if (listeners.size() > 1) {
			LOG.warn("SignalStream has more than one listener!");
		}
	}
	public void removeListener(ISignalStreamListener listener) {
		int i = 0;
		// The index advances only when nothing was removed, so repeated registrations of the same
		// listener are all dropped.
		while (i < listeners.size()) {
			if (listeners.get(i).listener == listener) {
				listeners.remove(i);
			}
			else {
				i++;
			}
		}
		if (listeners.isEmpty() && this.available() > 0) {
			LOG.warn("SignalStream now has no listeners, but signal is available!");
		}
	}
	
	/* Preferred data length for listener */
	public void setPreferredDataLength(ISignalStreamListener listener, int preferredDataLength) {
		for (Listener x : listeners) {
			if (x.listener == listener) {
				x.preferredDataLength = preferredDataLength;
			}
		}
	}
	
	/* Fire listener events */
	public void fireOnConnect() {
		for (Listener x : listeners) {
			x.listener.onConnect(this);
		}
	}	
	public void fireOnFormatChange() {
		for (Listener x : listeners) {
			x.listener.onFormatChange(this);
		}
	}
	public void fireOnData() {
		int dataLength = available();
		for (Listener x : listeners) {
			// The default threshold of -1 lets every push through. With a threshold of 256 and 100
			// values buffered, that listener is skipped until more arrive. Every listener is
			// tested against the count taken before the loop, even if an earlier one has read from
			// the stream.
			if (dataLength >= x.preferredDataLength) {
				x.listener.onSignal(this);
			}
		}
	}
}
