// Stand-in for jlibrtp, which no registry here serves: only what sdr.rtp calls.
package org.jlibrtp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * RTP over UDP: sendData prefixes a 12-byte header and sends to every participant; a receiving
 * thread strips the header and hands the payload to the registered application.
 */
public class RTPSession implements Runnable {
	private static final int HEADER_LENGTH = 12;

	public RTPSession(DatagramSocket rtpSocket, DatagramSocket rtcpSocket) {
		this.rtpSocket = rtpSocket;
		this.rtcpSocket = rtcpSocket;
	}

	private final DatagramSocket rtpSocket;
	private final DatagramSocket rtcpSocket;
	private final List<Participant> participants = new ArrayList<Participant>();
	private final int ssrc = new Random().nextInt();
	private int sequenceNumber = 0;
	private boolean naiveReception = false;
	private RTPAppIntf application = null;
	private Thread thread = null;

	/* Hand on packets from senders that were never added as participants */
	public void naivePktReception(boolean naive) {
		naiveReception = naive;
	}

	/* Register the application and start receiving */
	public void RTPSessionRegister(RTPAppIntf application, Object rtcpApplication, Object debugApplication) {
		this.application = application;
		thread = new Thread(this, "RTP receiver");
		thread.start();
	}

	public synchronized void addParticipant(Participant participant) {
		participants.add(participant);
	}

	public synchronized void sendData(byte[] payload) {
		ByteBuffer packet = ByteBuffer.allocate(HEADER_LENGTH + payload.length);
		packet.put((byte) 0x80);	// version 2, no padding, extension or CSRC
		packet.put((byte) 0);		// no marker, payload type 0
		packet.putShort((short) sequenceNumber++);
		packet.putInt((int) System.currentTimeMillis());
		packet.putInt(ssrc);
		packet.put(payload);
		for (Participant participant : participants) {
			try {
				rtpSocket.send(new DatagramPacket(packet.array(), packet.capacity(), participant.rtpAddress));
			} catch (IOException e) {
				// A datagram that fails to go out is dropped, as the network may drop one.
			}
		}
	}

	/* Close both sockets and wait for the receiving thread to end */
	public void endSession() {
		rtpSocket.close();
		rtcpSocket.close();
		if (thread != null) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	public void run() {
		byte[] buffer = new byte[65536];
		while (!rtpSocket.isClosed()) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try {
				rtpSocket.receive(packet);
			} catch (IOException e) {
				continue;
			}
			if (packet.getLength() < HEADER_LENGTH) continue;
			Participant participant = findParticipant(packet);
			if (participant == null) {
				if (!naiveReception) continue;
				participant = new Participant(packet.getAddress().getHostAddress(), packet.getPort(), packet.getPort() + 1);
			}
			byte[] payload = Arrays.copyOfRange(buffer, HEADER_LENGTH, packet.getLength());
			application.receiveData(new DataFrame(payload), participant);
		}
	}

	private synchronized Participant findParticipant(DatagramPacket packet) {
		for (Participant participant : participants) {
			if (participant.rtpAddress.equals(packet.getSocketAddress())) return participant;
		}
		return null;
	}
}
