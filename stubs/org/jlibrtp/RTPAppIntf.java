// Stand-in for jlibrtp, which no registry here serves: only what sdr.rtp calls.
package org.jlibrtp;

/**
 * Receives what an RTPSession takes in.
 */
public interface RTPAppIntf {
	public void receiveData(DataFrame frame, Participant participant);
	public void userEvent(int type, Participant[] participant);
	public int frameSize(int payloadType);
}
