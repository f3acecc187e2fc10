// Stand-in for the Tencent Cloud real-time speech recognition SDK (com.tencent.aai.AAIClient): records the PCM of the request's audio source and recognises it with the system's pocketsphinx (Debian packages pocketsphinx + pocketsphinx-en-us) instead of the cloud service.
package com.tencent.aai;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.listener.RecognizerCallback;
import app.listener.RecognizerStateListener;
import app.recognizer.RecognizerConfig;
import app.recognizer.RecognizerRequest;
import app.recognizer.SliceResult;

/**
 * One recognition session at a time. {@link #startAudioRecognize} opens the request's audio source
 * (16 kHz, mono, 16-bit PCM) on a worker thread, reports onStart and every chunk through
 * onVoiceData, and splits the PCM into sentences at pauses (voice detection by loudness). Each
 * sentence is recognised by pocketsphinx while recording goes on and reported through
 * onSliceSuccess and onSegmentSuccess (a sentence after the first starts with a space, so the
 * caller's concatenation keeps the words apart). {@link #stopAudioRecognize} ends the recording:
 * the listener gets onStop, the last sentence is recognised, and the callback gets onSuccess with
 * the sentences joined by spaces (onFailure, with onError on the listener, when recording or
 * recognition fails). The credentials are kept but not used: nothing goes over the network.
 */
public class AAIClient {

    private static final String TAG = "AAIClient";

    /** Samples per read: 80 ms at 16 kHz. */
    private static final int CHUNK_SAMPLES = 1280;
    private static final int SAMPLE_RATE = 16000;
    /** A read whose RMS reaches this counts as voice. */
    private static final double VOICE_RMS = 500;
    /** Samples of silence after voice that end a sentence: 480 ms. */
    private static final int SENTENCE_END_SILENCE = SAMPLE_RATE * 480 / 1000;

    /** onError codes of this stand-in. */
    private static final int ERROR_AUDIO = -1;
    private static final int ERROR_RECOGNIZER = -2;

    private final Context context;
    private final int appId;
    private final int projectId;
    private final String secretId;
    private final String secretKey;
    private final String token;

    private final Object lock = new Object();
    private Thread worker;
    private volatile boolean stopRequested;
    private volatile boolean released;

    public AAIClient(Context context, int appId, int projectId, String secretId, String secretKey, String token) {
        this.context = context;
        this.appId = appId;
        this.projectId = projectId;
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.token = token;
    }

    /**
     * Starts recording from the request's audio source and returns; the session runs until
     * {@link #stopAudioRecognize()} or {@link #release()}. A call while a session runs is ignored.
     * The config's slice size, timeout and silence detection are not used.
     */
    public void startAudioRecognize(final RecognizerRequest request, final RecognizerCallback callback,
                                    final RecognizerStateListener stateListener, final RecognizerConfig config) {
        synchronized (lock) {
            if (released || (worker != null && worker.isAlive())) {
                Log.w(TAG, released ? "client released" : "recognition already running");
                return;
            }
            stopRequested = false;
            worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    runSession(request, callback, stateListener);
                }
            }, "aai-recognizer");
            worker.setDaemon(true);
            worker.start();
        }
    }

    /**
     * Ends the recording; the text then goes to the callback from the worker thread.
     */
    public void stopAudioRecognize() {
        stopRequested = true;
    }

    /**
     * Ends any running session and makes this client refuse new ones.
     */
    public void release() {
        released = true;
        stopRequested = true;
    }

    private void runSession(RecognizerRequest request, RecognizerCallback callback,
                            RecognizerStateListener stateListener) {
        ByteArrayOutputStream sentence = new ByteArrayOutputStream();
        boolean voiced = false;
        int silence = 0;
        // The Tencent SDK streams the audio to its cloud service and gets the text back over the
        // network. Here each sentence goes to this single-thread executor instead, so pocketsphinx
        // handles one sentence at a time. The slice and segment callbacks therefore come in
        // sentence order, and they may still arrive after onStop.
        final ExecutorService recognizer = Executors.newSingleThreadExecutor();
        final List<String> texts = Collections.synchronizedList(new ArrayList<String>());
        final String[] recognitionError = new String[1];
        int sentences = 0;
        var source = request.getAudioSource();
        if (stateListener != null) {
            stateListener.onStart(request);
        }
        boolean recorded = true;
        String failure = null;
        try {
            source.start();
            short[] buffer = new short[CHUNK_SAMPLES];
            while (!stopRequested) {
                int n = source.read(buffer, buffer.length);
                if (n < 0) {
                    recorded = false;
                    failure = "audio source read failed: " + n;
                    break;
                }
                if (n == 0) {
                    Thread.sleep(10);
                    continue;
                }
                short[] chunk = Arrays.copyOf(buffer, n);
                boolean voice = rms(chunk) >= VOICE_RMS;
                if (!voiced && !voice) {
                    // Before a sentence only the latest read is kept, as its lead-in.
                    sentence.reset();
                }
                for (int i = 0; i < n; i++) {
                    sentence.write(chunk[i] & 0xFF);
                    sentence.write((chunk[i] >> 8) & 0xFF);
                }
                if (voice) {
                    voiced = true;
                    silence = 0;
                } else if (voiced && (silence += n) >= SENTENCE_END_SILENCE) {
                    recognizeSentence(recognizer, sentence.toByteArray(), sentences++, texts, recognitionError,
                            request, callback);
                    sentence.reset();
                    voiced = false;
                    silence = 0;
                }
                if (stateListener != null) {
                    stateListener.onVoiceData(chunk, n);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            recorded = false;
            failure = "audio source failed: " + e;
        } finally {
            try {
                source.stop();
            } catch (Exception e) {
                Log.w(TAG, "audio source stop failed", e);
            }
        }
        if (stateListener != null) {
            stateListener.onStop(request);
        }
        if (!recorded) {
            recognizer.shutdownNow();
            fail(request, callback, stateListener, ERROR_AUDIO, failure);
            return;
        }
        if (voiced) {
            recognizeSentence(recognizer, sentence.toByteArray(), sentences, texts, recognitionError, request, callback);
        }
        recognizer.shutdown();
        try {
            if (!recognizer.awaitTermination(5, TimeUnit.MINUTES)) {
                recognitionError[0] = "timed out";
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            recognitionError[0] = "interrupted";
        }
        if (recognitionError[0] != null) {
            fail(request, callback, stateListener, ERROR_RECOGNIZER, "recognition failed: " + recognitionError[0]);
        } else if (callback != null) {
            callback.onSuccess(request, String.join(" ", texts));
        }
    }

    /**
     * Queues one sentence for pocketsphinx; its text goes to the callback as a slice and as a
     * finished segment. After a failure the later sentences are skipped.
     */
    private void recognizeSentence(ExecutorService recognizer, final byte[] data, final int seq, final List<String> texts,
                                   final String[] error, final RecognizerRequest request,
                                   final RecognizerCallback callback) {
        recognizer.execute(new Runnable() {
            @Override
            public void run() {
                if (error[0] != null) {
                    return;
                }
                try {
                    String text = recognize(data);
                    if (text.isEmpty()) {
                        return;
                    }
                    SliceResult slice = new SliceResult(0, texts.isEmpty() ? text : " " + text, seq);
                    texts.add(text);
                    if (callback != null) {
                        callback.onSliceSuccess(request, slice, seq);
                        callback.onSegmentSuccess(request, slice, seq);
                    }
                } catch (Exception e) {
                    error[0] = String.valueOf(e.getMessage());
                }
            }
        });
    }

    private static double rms(short[] chunk) {
        double sum = 0;
        for (short sample : chunk) {
            sum += (double) sample * sample;
        }
        return chunk.length == 0 ? 0 : Math.sqrt(sum / chunk.length);
    }

    private void fail(RecognizerRequest request, RecognizerCallback callback, RecognizerStateListener stateListener,
                      int code, String message) {
        Log.w(TAG, message);
        if (callback != null) {
            callback.onFailure(request, null, null, message);
        }
        if (stateListener != null) {
            stateListener.onError(request, code);
        }
    }

    /**
     * Writes the PCM as a WAV file and returns what pocketsphinx hears in it, utterances joined by
     * spaces.
     */
    private String recognize(byte[] pcm) throws IOException, InterruptedException {
        File dir = context != null ? context.getCacheDir() : null;
        File wav = File.createTempFile("aai_", ".wav", dir);
        try {
            writeWav(wav, pcm);
            String modern = findOnPath("pocketsphinx");
            if (modern != null) {
                // pocketsphinx 5: one JSON object per utterance, the text under "t"
                List<String> lines = run(Arrays.asList(modern, "single", wav.getAbsolutePath()));
                List<String> words = new ArrayList<>();
                for (String line : lines) {
                    if (!line.trim().startsWith("{")) {
                        continue;
                    }
                    JsonElement parsed = JsonParser.parseString(line);
                    if (parsed.isJsonObject()) {
                        JsonObject object = parsed.getAsJsonObject();
                        if (object.has("t") && !object.get("t").getAsString().trim().isEmpty()) {
                            words.add(object.get("t").getAsString().trim());
                        }
                    }
                }
                return String.join(" ", words);
            }
            String continuous = findOnPath("pocketsphinx_continuous");
            if (continuous == null) {
                throw new IOException("pocketsphinx is not installed");
            }
            // pocketsphinx 0.8: one line of text per utterance on stdout, the log to -logfn
            List<String> lines = run(Arrays.asList(continuous, "-infile", wav.getAbsolutePath(),
                    "-logfn", "/dev/null"));
            List<String> words = new ArrayList<>();
            for (String line : lines) {
                if (!line.trim().isEmpty()) {
                    words.add(line.trim());
                }
            }
            return String.join(" ", words);
        } finally {
            wav.delete();
        }
    }

    private static List<String> run(List<String> command) throws IOException, InterruptedException {
        ProcessBuilder builder = new ProcessBuilder(command);
        builder.redirectError(ProcessBuilder.Redirect.DISCARD);
        Process process = builder.start();
        process.getOutputStream().close();
        String output;
        try (InputStream in = process.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            output = new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
        if (!process.waitFor(5, TimeUnit.MINUTES)) {
            process.destroyForcibly();
            throw new IOException("pocketsphinx timed out");
        }
        if (process.exitValue() != 0) {
            throw new IOException("pocketsphinx exited with " + process.exitValue());
        }
        return Arrays.asList(output.split("\\r?\\n"));
    }

    private static String findOnPath(String name) {
        String path = System.getenv("PATH");
        List<String> dirs = new ArrayList<>(Arrays.asList((path == null ? "" : path).split(File.pathSeparator)));
        dirs.add("/usr/bin");
        for (String dir : dirs) {
            if (dir.isEmpty()) {
                continue;
            }
            File candidate = new File(dir, name);
            if (candidate.isFile() && candidate.canExecute()) {
                return candidate.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * A 44-byte RIFF header for 16 kHz mono 16-bit PCM, then the samples.
     */
    private static void writeWav(File file, byte[] pcm) throws IOException {
        try (OutputStream out = new FileOutputStream(file); DataOutputStream data = new DataOutputStream(out)) {
            data.writeBytes("RIFF");
            data.writeInt(Integer.reverseBytes(36 + pcm.length));
            data.writeBytes("WAVE");
            data.writeBytes("fmt ");
            data.writeInt(Integer.reverseBytes(16));
            data.writeShort(Short.reverseBytes((short) 1));
            data.writeShort(Short.reverseBytes((short) 1));
            data.writeInt(Integer.reverseBytes(SAMPLE_RATE));
            data.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2));
            data.writeShort(Short.reverseBytes((short) 2));
            data.writeShort(Short.reverseBytes((short) 16));
            data.writeBytes("data");
            data.writeInt(Integer.reverseBytes(pcm.length));
            data.write(pcm);
        }
    }
}
