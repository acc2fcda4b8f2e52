/*
 * Holds a shared default format and default complex format, set through initialize. The create
 * methods hand out fresh copies, so callers may change theirs without touching the defaults. Each
 * create method throws a RuntimeException if initialize has not supplied its format.
 */
package sdr.core;

public class FormatFactory {
	/* Private constructor (for singleton) */
	private FormatFactory() {}
	
	/* Singleton instance */
	private static FormatFactory instance = new FormatFactory();
	public static FormatFactory getInstance() { return instance; }
	
	/* Default format */
	private Format format = null;
	public Format getFormat() { return format; }
	
	/* Default complex (multichannel) format */
	private Format complexFormat = null;
	public Format getComplexFormat() { return complexFormat; }
	
	/* Initialize */
	public static void initialize(Format format, Format complexFormat) {
		// The given objects are stored, not copied, so later changes the caller makes to them show
		// up in every copy made afterwards.
		getInstance().format = format;
		getInstance().complexFormat = complexFormat;
	}
	
	/* Factory methods */
	public static Format createFormat() {
		if (getInstance().format == null) {
			throw new RuntimeException("FormatFactory not initialized!");
		}
		return getInstance().format.copy();
	}
	public static Format createComplexFormat() {
		if (getInstance().complexFormat == null) {
			throw new RuntimeException("FormatFactory not initialized!");
		}
		return getInstance().complexFormat.copy();
	}
}
