/*
 * AudioPlayer reports a run as onStart, then onNext and onProgress at 0 and 100 for each clip, and
 * ends with onCompletion, onStop or onError.
 */
package player;

/**
 * Events of an AudioPlayer, delivered on the main thread.
 */
public interface PlayerListener {
    /** The queue ran empty after the last clip ended. */
    void onCompletion();

    /** A clip was taken from the queue and starts playing; a queue slot is free again. */
    void onNext(String utteranceId, String text);

    /** Playback began after the player was idle. */
    void onStart();

    /** stop() ended playback and cleared the queue. */
    void onStop();

    /** Progress of the current clip in percent. */
    void onProgress(String text, int percentage);

    /**
     * Follows fail, after the queue was cleared and the player released, so the player is idle
     * again.
     */
    void onError(PlayerError error);

    void onResume();
}
