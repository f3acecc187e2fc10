/*
 * Chooses online or offline synthesis for one request and delivers one result to the caller. call
 * checks connectivity, then runs OnlineTask or OfflineTask on a fresh thread and blocks until it
 * finishes. The inner tasks report into cacheCallback, which stores the result in pending, and
 * flushPending forwards it to the real callback. An online failure switches the shared
 * TtsCacheState to offline, records the time and retries offline. While offline, each successful
 * offline call may start a background online probe that restores online mode once it succeeds.
 */
package tts.synthesis;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.nio.ByteBuffer;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import tts.TtsError;

public class TtsSynthesisTask implements Callable<TtsError> {

    private TtsRequest request;
    private ResultCallback callback;
    private ResultCallback cacheCallback;

    protected TtsSynthesisTask(TtsRequest request, ResultCallback callback) {
        this.request = request;
        this.callback = callback;
        // Each report replaces pending, so only the last result is forwarded, together with the
        // request the inner task reported.
        this.cacheCallback = new ResultCallback() {
            @Override
            public void onResult(ByteBuffer data, TtsRequest rawRequest, int status, TtsError error) {
                pending = new PendingResult();
                pending.buffer = data;
                pending.request = rawRequest;
                pending.status = status;
                pending.error = error;
            }
        };
    }

    private class PendingResult {
        ByteBuffer buffer;
        TtsRequest request;
        int status;
        TtsError error;
    }

    private PendingResult pending;
    /**
     * Minimum probe interval in seconds while rate limited; for example, a retry interval of 60 is
     * raised to 600.
     */
    private final int threshold = 600;

    /**
     * A probe starts only when none is running, a failure time is recorded (above 0), and more
     * than refreshSeconds have passed. Example: a failure at 1000 s with an interval of 60 allows
     * a probe from 1061 s. The probe sends the same text with utterance id "0" and no callback.
     * Success resets the time to -1 and clears offline and rate limiting; failure keeps the new
     * time, so the next probe waits a further interval.
     */
    private void refreshIfStale() {
        int refreshSeconds = TtsSettings.getInstance().getRetryInterval();
        if(TtsCacheState.getInstance().isRateLimited() && refreshSeconds < threshold){
            refreshSeconds = threshold;
        }
        if (!TtsCacheState.getInstance().isRefreshing() && TtsCacheState.getInstance().getLastRefreshTime() > 0
                && System.currentTimeMillis() / 1000 - TtsCacheState.getInstance().getLastRefreshTime() > refreshSeconds) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    TtsCacheState.getInstance().setRefreshing(true);
                    TtsCacheState.getInstance().setLastRefreshTime(System.currentTimeMillis() / 1000);
                    OnlineTask task = new OnlineTask(new TtsRequest(request.getText(),"0"), null);
                    FutureTask<TtsError> futureTask = new FutureTask<>(task);
                    new Thread(futureTask).start();
                    try {
                        TtsError error = futureTask.get();
                        if(error == null){
                            TtsCacheState.getInstance().setLastRefreshTime((long)-1);
                            TtsCacheState.getInstance().setOffline(false);
                            TtsCacheState.getInstance().setRateLimited(false);
                        }
                    } catch (ExecutionException | InterruptedException e) {
                    }
                    // Cleared after any outcome of get, including a caught exception.
                    TtsCacheState.getInstance().setRefreshing(false);
                }
            }).start();
        }
    }

    /**
     * Relies on pending having been set by the inner task's call to cacheCallback.
     */
    private void flushPending() {
        if (callback != null) {
            callback.onResult(pending.buffer, pending.request, pending.status, pending.error);
        }
    }

    /**
     * Returns false when there is no connectivity service or no active, available network.
     */
    private static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
    }

    @Override
    public TtsError call() throws InterruptedException, ExecutionException {
        // No network forces offline. With a network, online mode returns only when no failure time
        // is recorded; otherwise offline stays on until a probe succeeds.
        if(!isNetworkAvailable(TtsSettings.getInstance().getContext())) {
            TtsCacheState.getInstance().setOffline(true);
        } else if(TtsCacheState.getInstance().getLastRefreshTime() <= 0) {
            TtsCacheState.getInstance().setOffline(false);
        }

        TtsError error;
        // In offline mode the offline result is forwarded even when it carries an error, and that
        // error is returned.
        if (TtsCacheState.getInstance().isOffline()) {
            OfflineTask task = new OfflineTask(new TtsRequest(request.getText(),request.getUtteranceId()), cacheCallback);
            FutureTask<TtsError> futureTask = new FutureTask<>(task);
            new Thread(futureTask).start();
            error = futureTask.get();
            flushPending();
            if(error == null){
                refreshIfStale();
            } else {
                return error;
            }
        }else{
            OnlineTask task = new OnlineTask(new TtsRequest(request.getText(),request.getUtteranceId()), cacheCallback);
            FutureTask<TtsError> futureTask = new FutureTask<>(task);
            new Thread(futureTask).start();
            error = futureTask.get();

            // A RequestLimitExceeded code turns on rate limiting, which lengthens later probes.
            // Any online error records the failure time and switches to offline, and pending is
            // cleared so the online result is not forwarded. If the offline retry also fails, its
            // result and error are passed on; if it succeeds, the flush below forwards the offline
            // audio and call returns null.
            if(error != null) {
                if(error.getResponse() != null){
                    if(error.getResponse().getCode().equals("RequestLimitExceeded")){
                        TtsCacheState.getInstance().setRateLimited(true);
                    }
                }
                TtsCacheState.getInstance().setLastRefreshTime(System.currentTimeMillis() / 1000);
                TtsCacheState.getInstance().setOffline(true);
                pending = null;
                OfflineTask offlineTask = new OfflineTask(new TtsRequest(request.getText(),request.getUtteranceId()), cacheCallback);
                FutureTask<TtsError> offlineFuture = new FutureTask<>(offlineTask);
                new Thread(offlineFuture).start();
                error = offlineFuture.get();
                if(error != null) {
                    flushPending();
                    return error;
                }
            }
            flushPending();
        }
        return error;
    }
}
