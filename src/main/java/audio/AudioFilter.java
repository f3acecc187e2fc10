/*
 * Predicate: implementations decide whether a given AudioData is accepted.
 */
package audio;

import data.AudioData;

public interface AudioFilter {
	public boolean accept(AudioData source);

}
