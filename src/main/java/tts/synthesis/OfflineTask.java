/*
 * Runs one offline synthesis through the shared OfflineTtsEngine on the calling thread and logs
 * how long it took. Results reach the caller through a wrapping callback that skips a null
 * callback and reports this task's own request in place of the one the engine passes back.
 */
package tts.synthesis;

import android.util.Log;

import app.tts.offline.OfflineTtsEngine;

import java.nio.ByteBuffer;
import java.util.concurrent.Callable;

import tts.TtsError;

public class OfflineTask implements Callable<TtsError> {

    private TtsRequest request;
    private ResultCallback callback;
    private ResultCallback forwardingCallback;

    protected OfflineTask(TtsRequest request, ResultCallback callback) {
        this.request = request;
        this.callback = callback;
        this.forwardingCallback = new ResultCallback() {
            @Override
            public void onResult(ByteBuffer data, TtsRequest rawRequest, int status, TtsError error) {
                if (callback != null) {
                    callback.onResult(data, request, status, error);
                }
            }
        };
    }

    private TtsError synthesizeOffline() {
        return OfflineTtsEngine.getInstance().synthesize(request, this.forwardingCallback);

    }

    @Override
    public TtsError call() {
        long start = System.currentTimeMillis();
        TtsError error = synthesizeOffline();
        // Only the synthesize call is timed, in wall-clock milliseconds.
        Log.d("OfflineTask", "offline time: " + (System.currentTimeMillis() - start) + "ms");
        return error;
    }
}
