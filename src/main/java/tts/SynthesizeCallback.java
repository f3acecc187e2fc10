/*
 * Receives synthesis results: success, audio chunks, and errors; TtsManager.init reports its
 * offline-unsupported error with empty voice type and text.
 */
package tts;

import tts.auth.AuthResult;

/**
 * 语音合成回调接口
 * 用于接收语音合成结果
 */
public interface SynthesizeCallback {
    void onSuccess(AuthResult response);
    void onError(TtsError error, String voiceType, String text);
    void onAudioData(byte[] audioData, String utteranceId, String text, int sampleRate);
}
