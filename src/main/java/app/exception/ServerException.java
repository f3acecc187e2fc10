/*
 * A checked exception whose message is the recognizer service's failure text, as handed to
 * RecognizerCallback.onFailure.
 */
package app.exception;

/**
 * A failure reported by the recognition service (as opposed to the local recording, which fails
 * with app.errors.AudioException). getMessage gives the service's message.
 */
public class ServerException extends Exception {

    public ServerException(String message) {
        super(message);
    }
}
