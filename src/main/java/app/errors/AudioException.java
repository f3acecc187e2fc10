/*
 * Wraps an AudioErrorCode in an unchecked exception whose message is that code's text.
 */
package app.errors;

/**
 * A recording failure; getMessage gives the error code's message. Unchecked: recording callbacks
 * call start() without a catch and let it propagate.
 */
public class AudioException extends RuntimeException {

    public AudioException(AudioErrorCode errorCode) {
        super(errorCode.getMessage());
    }
}
