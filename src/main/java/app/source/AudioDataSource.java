/*
 * Adds nothing to AudioRecorder: the constructor passes enabled straight to it, so all recording
 * behaviour comes from AudioRecorder.
 */
package app.source;

import app.recorder.AudioRecorder;

/**
 * The microphone as a recognizer's audio source: app.recorder.AudioRecorder's 16 kHz, mono,
 * 16-bit PCM, under the name the recognition code uses.
 */
public class AudioDataSource extends AudioRecorder {

    public AudioDataSource(boolean enabled) {
        super(enabled);
    }
}
