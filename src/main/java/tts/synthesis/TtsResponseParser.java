/*
 * Plain holder filled by setters while a reply is read, then queried. isSuccess, the code and the
 * message describe the outcome, and getAudio turns the kept Base64 text into bytes, but only for a
 * successful reply.
 */
package tts.synthesis;

import android.util.Base64;

import java.nio.ByteBuffer;

/**
 * Holds what OnlineTask read from one reply: success flag, error code and message, request and
 * session ids, and the Base64 audio.
 */
public class TtsResponseParser {

    private boolean success;
    private String code;
    private String message;
    private String requestId;
    private String sessionId;
    private String audio;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Keeps the Base64 text of Response.Audio.
     */
    public void setAudio(String audio) {
        this.audio = audio;
    }

    /**
     * The decoded audio bytes; null when the request failed or the audio is not valid Base64.
     */
    public ByteBuffer getAudio() {
        // A failed reply yields null even when audio text was set.
        if (!success || audio == null) {
            return null;
        }
        try {
            // Decodes on every call, so each call returns a new buffer at position zero.
            return ByteBuffer.wrap(Base64.decode(audio, Base64.DEFAULT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
