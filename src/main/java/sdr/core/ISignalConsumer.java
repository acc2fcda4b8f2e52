package sdr.core;

/**
 * Consumer side of a link. connect may reject a source with FormatException.
 */
public interface ISignalConsumer {
	/* Return most preferred format of data */
	public Format getSupportedFormat();
	
	/* Return input stream */
	public SignalStream getInputStream();
	
	/* Connect to source */
	void connect(ISignalSource source) throws FormatException;
	
	/* Disconnect from source */
	void disconnect();
}
