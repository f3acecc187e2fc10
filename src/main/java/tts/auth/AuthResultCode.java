/*
 * Each constant carries a number and a log text: success is 0, missing parameters -1, refusal -2.
 * AuthManager logs the text through getMessage.
 */
package tts.auth;

/**
 * Outcome codes of the offline licence check.
 */
public enum AuthResultCode {
    OFFLINE_AUTH_SUCCESS(0, "offline auth success"),
    OFFLINE_AUTH_PARAMS_MISSING(-1, "offline auth parameters missing"),
    OFFLINE_AUTH_REFUSED(-2, "no valid offline licence");

    private final int value;
    private final String message;

    AuthResultCode(int value, String message) {
        this.value = value;
        this.message = message;
    }

    public int getValue() {
        return value;
    }

    public String getMessage() {
        return message;
    }
}
