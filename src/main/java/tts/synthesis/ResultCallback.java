/*
 * Receives synthesized audio, its request, a status and an error.
 */
package tts.synthesis;

import java.nio.ByteBuffer;

import tts.TtsError;

public interface ResultCallback {
    void onResult(ByteBuffer buffer, TtsRequest request, int status, TtsError error);
}
