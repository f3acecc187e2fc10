/*
 * Wraps a single AuthResultCode that is set at construction and never changed.
 */
package tts.auth;

/**
 * Result of the offline licence check; SynthesizeCallback.onSuccess receives it when the offline
 * engine is initialised.
 */
public class AuthResult {

    private final AuthResultCode code;

    public AuthResult(AuthResultCode code) {
        this.code = code;
    }

    public AuthResultCode getCode() {
        return code;
    }
}
