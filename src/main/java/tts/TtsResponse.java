/*
 * Immutable value holding three strings set once in the constructor and read through getters;
 * ErrorResponse passes its arguments straight through.
 */
package tts;

/**
 * What the online speech server answered for a failed request: its error code (for example
 * "RequestLimitExceeded"), its message and the raw reply body.
 */
public class TtsResponse {

    private final String code;
    private final String msg;
    private final String data;

    public TtsResponse(String code, String msg, String data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * The raw reply body.
     */
    public String getData() {
        return data;
    }
}
