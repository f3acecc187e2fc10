package app.listener;

import app.recognizer.RecognizerRequest;

/**
 * State of the recording behind a speech recognition session (AAIClient.startAudioRecognize).
 */
public interface RecognizerStateListener {

    /**
     * The session failed with errCode.
     */
    void onError(RecognizerRequest request, int errCode);

    /**
     * Recording has ended.
     */
    void onStop(RecognizerRequest request);

    /**
     * A chunk of the recorded 16 kHz mono 16-bit PCM: the first size samples of data.
     */
    void onVoiceData(short[] data, int size);

    /**
     * Recording is about to start.
     */
    void onStart(RecognizerRequest request);

    /**
     * The recording has been silent for longer than the config allows (only with silentDetect).
     */
    void onSilentDetected();
}
