/*
 * Calls every registered listener's onTime on a daemon java.util.Timer thread, first 10 ms after
 * start and then every period milliseconds. Calling start while running cancels the old timer and
 * makes a new one. Adding, removing and the tick loop all synchronize on the listener list, so the
 * list cannot change during a tick.
 */
package sdr.core;

import java.util.LinkedList;
import java.util.TimerTask;

public class Timer {
	/* Constructors */
	public Timer() {}
	public Timer(int period) { this.period = period; }
	
	/* Period of events, ms */
	private int period = 1000;
	public int getPeriod() { return period; }
	
	/* Java timer */
	java.util.Timer timer = null;
	
	/* Start/stop timer */
	public void start() {
		if (isRunning()) {
			stop();
		}
		timer = new java.util.Timer("JSDR Timer", true);
		timer.schedule(new Task(), 10, period);
	}
	public void stop() {
		if (!isRunning()) return;
		// A cancelled java.util.Timer cannot schedule again, which is why start builds a new one
		// each time.
		timer.cancel();
		timer = null;
	}
	public boolean isRunning() {
		return (timer != null);
	}
	
	/* Listeners */
	private LinkedList<ITimerListener> listeners = new LinkedList<ITimerListener>();
	public void addListener(ITimerListener x) { synchronized(listeners) { listeners.add(x); } }
	public void removeListener(ITimerListener x) { synchronized(listeners) { listeners.remove(x); } }
	
	/* Task */
	public class Task extends TimerTask {
		@Override
		public void run() {
			synchronized(listeners) {
				for (ITimerListener x : listeners) {
					x.onTime();
				}
			}
		}
	}
}
