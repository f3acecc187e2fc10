/*
 * Wraps each text segment in a TtsRequest and hands it, with a delivery callback, to
 * TtsSynthesisTask on one worker thread, so segments are synthesized strictly in submission order.
 * The stopped flag is shared by every path: synthesize refuses new work, run skips queued work and
 * deliver drops results once it is set. deliver turns the task's result into either onAudioData
 * with a copied byte array or onError, and it reads voice type and sample rate from TtsSettings at
 * that moment.
 */
package tts.synthesis;

import android.util.Log;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import tts.ErrorCode;
import tts.SynthesizeCallback;
import tts.TtsError;

/**
 * Queues synthesis requests and runs them one after another on a single worker, each through a
 * TtsSynthesisTask. Audio goes to the callback's onAudioData with the request's id, text and
 * sample rate; a failure goes to onError with the voice type and text. cancel() stops the engine:
 * queued requests are dropped and no further result is delivered.
 */
public class SynthesisEngine {

    private static final String TAG = "SynthesisEngine";
    /**
     * Bound of the waiting queue: while the one thread is busy, MAX_QUEUE more requests can wait,
     * so 20000 waiting plus the running one are accepted and the next is refused.
     */
    private static final int MAX_QUEUE = 20000;

    private final SynthesizeCallback callback;
    private final ThreadPoolExecutor worker;
    /**
     * volatile, so the flag set by cancel on the caller's thread is seen by the worker without
     * locking.
     */
    private volatile boolean stopped = false;

    public SynthesisEngine(SynthesizeCallback callback) {
        this.callback = callback;
        // Core and maximum size 1 keep exactly one thread; core threads do not time out, so the
        // zero keep-alive has no effect. The daemon thread does not keep the VM from exiting.
        this.worker = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(MAX_QUEUE), r -> {
                    Thread t = new Thread(r, "tts-synthesis");
                    t.setDaemon(true);
                    return t;
                });
    }

    /**
     * Queues one request. Returns null when queued, QUEUE_IS_FULL when MAX_QUEUE requests wait
     * already, UNINITIALIZED once the engine is stopped.
     */
    public TtsError synthesize(String text, String utteranceId) {
        if (stopped) {
            return new TtsError(ErrorCode.TTS_ERROR_CODE_UNINITIALIZED);
        }
        final TtsRequest request = new TtsRequest(text, utteranceId);
        try {
            // execute throws RejectedExecutionException both when the bounded queue is full and
            // after shutdownNow; stopped decides which of the two errors is reported.
            worker.execute(() -> run(request));
        } catch (RejectedExecutionException e) {
            return stopped ? new TtsError(ErrorCode.TTS_ERROR_CODE_UNINITIALIZED)
                    : new TtsError(ErrorCode.TTS_ERROR_CODE_QUEUE_IS_FULL);
        }
        return null;
    }

    /**
     * Cancels the engine: drops the queued requests and any result still on its way, and ends
     * the worker. Returns null when done, CANCEL_FAILURE when the worker could not be stopped.
     */
    public TtsError cancel() {
        // Set before shutdownNow, so a submission rejected by the shut-down pool reports
        // UNINITIALIZED and a result from the interrupted task is dropped in deliver.
        stopped = true;
        try {
            // shutdownNow removes the queued tasks without running them and interrupts the worker
            // thread.
            worker.shutdownNow();
        } catch (SecurityException e) {
            return new TtsError(ErrorCode.TTS_ERROR_CODE_CANCEL_FAILURE, e);
        }
        return null;
    }

    private void run(TtsRequest request) {
        // Covers a task already taken from the queue when cancel ran.
        if (stopped) {
            return;
        }
        ResultCallback deliver = new ResultCallback() {
            @Override
            public void onResult(ByteBuffer buffer, TtsRequest reported, int status, TtsError error) {
                // The task may report its own request; when it passes null, the request this run
                // was made for is used.
                TtsRequest req = reported != null ? reported : request;
                // Ensures deliver never gets both a null buffer and a null error, so its success
                // path always has a buffer to read.
                if (error == null && buffer == null) {
                    error = new TtsError(ErrorCode.TTS_ERROR_CODE_DECODE_FAIL);
                }
                deliver(req, buffer, error);
            }
        };
        try {
            new TtsSynthesisTask(request, deliver).call();
        } catch (InterruptedException e) {
            // Nothing is delivered for an interrupted run; the interrupt flag is restored on the
            // thread.
            Thread.currentThread().interrupt();
        } catch (ExecutionException | RuntimeException e) {
            // A task that throws failed before anything was sent: the request could not be
            // signed (no credentials yet).
            Throwable cause = e instanceof ExecutionException && e.getCause() != null ? e.getCause() : e;
            Log.e(TAG, "synthesis failed: " + cause);
            deliver(request, null, new TtsError(ErrorCode.TTS_ERROR_CODE_GENERATE_SIGN_FAIL, cause));
        }
    }

    private void deliver(TtsRequest request, ByteBuffer buffer, TtsError error) {
        if (stopped || callback == null) {
            return;
        }
        // A callback that throws is logged here, so it is not taken for a failed synthesis.
        try {
            if (error != null) {
                // The voice type is read when the error is delivered, not when the request was
                // queued.
                callback.onError(error, String.valueOf(TtsSettings.getInstance().getVoiceType()), request.getText());
                return;
            }
            // Copies the bytes from the buffer's current position to its limit, so the callback
            // gets its own array; the buffer's position ends at its limit.
            byte[] audio = new byte[buffer.remaining()];
            buffer.get(audio);
            callback.onAudioData(audio, request.getUtteranceId(), request.getText(),
                    TtsSettings.getInstance().getSampleRate());
        } catch (RuntimeException e) {
            Log.e(TAG, "callback failed", e);
        }
    }
}
