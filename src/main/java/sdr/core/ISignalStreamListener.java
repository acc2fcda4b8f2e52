/*
 * Callbacks a SignalStream makes to its listeners on connection, format change and new data.
 */
package sdr.core;

public interface ISignalStreamListener {
	public void onConnect(SignalStream source);
	public void onFormatChange(SignalStream source);
	public void onSignal(SignalStream source);
}
