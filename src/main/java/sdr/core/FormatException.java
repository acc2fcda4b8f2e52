package sdr.core;

public class FormatException extends Exception {
	public FormatException() {
		// reason keeps its field default, INCOMPATIBLE_FORMAT.
		super(composeMessage(Reason.UNKNOWN));
	}
	
	public FormatException(Reason reason) {
		super(composeMessage(reason));
		this.reason = reason;
	}
	
	/* Possible reasons of exception */
	public enum Reason {
		UNKNOWN,
		BAD_FORMAT,
		INCOMPATIBLE_FORMAT
	}
	
	/* Reason of exception */
	private Reason reason = Reason.INCOMPATIBLE_FORMAT;
	
	/* Reason of exception - public accessor */
	public Reason getReason() { return reason; }
	
	/* Exception message from reason */
	public static String composeMessage(Reason reason) {
		// UNKNOWN falls to the default message. A null reason throws NullPointerException at the
		// switch.
		switch (reason) {
		case BAD_FORMAT:
			return "Bad format!";
		case INCOMPATIBLE_FORMAT:
			return "Incompatible format!";
		default:
			return "Format exception!";
		}
	}
}
