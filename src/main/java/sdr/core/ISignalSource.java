/*
 * Exposes the SignalStream that a producer writes its output into.
 */
package sdr.core;

public interface ISignalSource {
	public SignalStream getSignalStream();
}
