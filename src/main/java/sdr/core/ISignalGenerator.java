package sdr.core;

/**
 * Produces samples on demand, or periodically between start and stop.
 */
public interface ISignalGenerator {
	/* Generation method */
	public void generate();
	public void generate(int samplesToGenerate);
	
	/* Start/stop timer-based generation */
	public void start();
	public void stop();
}
