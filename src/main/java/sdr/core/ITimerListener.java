/*
 * Callback run on each tick of a Timer.
 */
package sdr.core;

public interface ITimerListener {
	public void onTime();
}
