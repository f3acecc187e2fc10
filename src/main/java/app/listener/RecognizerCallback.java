package app.listener;

import app.errors.AudioException;
import app.exception.ServerException;
import app.recognizer.RecognizerRequest;
import app.recognizer.SliceResult;

/**
 * Results of one speech recognition session (AAIClient.startAudioRecognize).
 */
public interface RecognizerCallback {

    /**
     * The session failed. clientException is set for a local recording failure, serverException
     * for a failure of the recognizer; either may be null. response is the failure's text.
     */
    void onFailure(RecognizerRequest request, AudioException clientException, ServerException serverException, String response);

    /**
     * The whole text of the session, once it has ended.
     */
    void onSuccess(RecognizerRequest request, String response);

    /**
     * A partial text of the sentence being spoken; seq is the sentence's number in the session.
     */
    void onSliceSuccess(RecognizerRequest request, SliceResult slice, int seq);

    /**
     * The final text of one finished sentence; seq is the sentence's number in the session.
     */
    void onSegmentSuccess(RecognizerRequest request, SliceResult slice, int seq);
}
