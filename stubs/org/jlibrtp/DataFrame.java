// Stand-in for jlibrtp, which no registry here serves: only what sdr.rtp calls.
package org.jlibrtp;

/**
 * The payload of one received RTP packet.
 */
public class DataFrame {
	DataFrame(byte[] data) {
		this.data = data;
	}

	private final byte[] data;

	public byte[] getConcatenatedData() {
		return data;
	}
}
