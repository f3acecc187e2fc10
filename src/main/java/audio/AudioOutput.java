/*
 * Contract for a sink that receives PCM as shorts, with start, stop and sample rate.
 */
package audio;

import app.errors.AudioException;

public interface AudioOutput {
	public void start();
	public void stop();
	public void writePcm(short[] pcms, int needSamples);
	public void setCallback(AudioException callback);
	public void setSampleRate(int sampleRate);
}
