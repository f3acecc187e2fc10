/*
 * Immutable failure value: one of the two ERROR codes plus a message. The fields are private with
 * no getters, so toString, used by AudioPlayer's log line, is the only way they are read.
 */
package player;

/**
 * Why an AudioPlayer could not play a clip: a code and a message.
 */
public class PlayerError {

    /** The clip could not be written to a temporary file. */
    public static final int ERROR_WRITE = 1;
    /** The media player refused or failed the clip. */
    public static final int ERROR_PLAY = 2;

    private final int code;
    private final String message;

    public PlayerError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "PlayerError{" + code + ", " + message + "}";
    }
}
