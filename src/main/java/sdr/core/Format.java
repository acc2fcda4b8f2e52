/*
 * Describes a signal by samples per second, channel count and frames per second, with -1 in any
 * field meaning unspecified. The derived sizes return -1 when an input they need is unspecified.
 * compareTo treats -1 as matching anything, so a format of all -1 compares equal to every format.
 */
package sdr.core;

public class Format implements Comparable<Format> {
	/* Constructor */
	public Format(int samplesPerSecond, int channelCount, int framesPerSecond) {
		this.samplesPerSecond = samplesPerSecond;
		this.channelCount = channelCount;
		this.framesPerSecond = framesPerSecond;
	}
	
	/* Number of samples per second */
	public int samplesPerSecond = 48000;
	
	/* Number of channels (1-mono or more-multichannel) */
	public int channelCount = -1;
	
	/* Number of frames per second */
	public int framesPerSecond = 1;
	
	/* Number of samples per frame */
	public int getSamplesPerFrame() {
		if (samplesPerSecond == -1 || framesPerSecond == -1) {
			return -1;
		}
		else {
			// Integer division: 48000 samples at 10 frames per second gives 4800 samples per
			// frame, and any remainder is dropped.
			return samplesPerSecond / framesPerSecond;
		}
	}
	
	/* Single frame data length */
	public int getFrameLength() {
		int samplesPerFrame = getSamplesPerFrame();
		if ((samplesPerFrame == -1) || (channelCount == -1)) {
			return -1;
		}		 
		else {
			return samplesPerFrame * channelCount;
		}
	}
	
	/* Factory */
	public Format copy() {
		return new Format(samplesPerSecond, channelCount, framesPerSecond);
	}
	
	public int compareTo(Format o) {
		boolean equals = true;
		if (samplesPerSecond != -1 && o.samplesPerSecond != -1 && samplesPerSecond != o.samplesPerSecond) equals = false;
		if (channelCount != -1 && o.channelCount != -1 && channelCount != o.channelCount) equals = false;
		if (framesPerSecond != -1 && o.framesPerSecond != -1 && framesPerSecond != o.framesPerSecond) equals = false;
		
		if (equals) {
			return 0;
		}
		else {
			// Only when some specified field differs does ordering fall back to frame length,
			// which can still give 0 for two formats with different fields.
			return Integer.compare(getFrameLength(), o.getFrameLength());
		}
	}
}
