// Stand-in for jlibrtp, which no registry here serves: only what sdr.rtp calls.
package org.jlibrtp;

import java.net.InetSocketAddress;

/**
 * A peer of a session. No RTCP is sent, so its RTCP port is not kept.
 */
public class Participant {
	public Participant(String address, int rtpPort, int rtcpPort) {
		rtpAddress = new InetSocketAddress(address, rtpPort);
	}

	/* Where RTP packets for this peer go, and where its packets come from */
	final InetSocketAddress rtpAddress;
}
