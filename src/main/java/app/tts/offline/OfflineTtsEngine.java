/*
 * Turns text into WAV audio through the native offline text-to-speech library, as one process-wide
 * instance. initialize must run first: it authorizes with license or secret credentials from
 * TtsSettings, loads the engine's init data and only then sets the flags that let synthesize run.
 * synthesize passes the text in, pulls PCM chunks until the native side reports it is done, puts a
 * WAV header in front and gives the bytes to the callback. release marks the instance released so
 * a running synthesize stops at its next check, then destroys the native engine and drops the
 * instance so getInstance builds a fresh, uninitialized one.
 */
package app.tts.offline;

import android.util.Log;

import com.tencent.cloud.libqcloudtts.engine.offlineModule.QCloudOflineTtsNative;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import tts.ErrorCode;
import tts.SynthesizeCallback;
import tts.TtsError;

import tts.synthesis.ResultCallback;
import tts.synthesis.TtsRequest;
import tts.synthesis.TtsSettings;

import tts.auth.AuthManager;
import tts.auth.AuthResult;
import tts.auth.AuthResultCode;

public class OfflineTtsEngine {

    /**
     * volatile so the unlocked first check in getInstance sees a fully built instance.
     */
    private static volatile OfflineTtsEngine instance;

    /**
     * volatile because release sets it without this instance's lock while synthesize reads it
     * between native calls.
     */
    private volatile boolean released = false;

    private boolean initialized = false;
    private boolean authorized = false;

    static public OfflineTtsEngine getInstance() {
        if (instance == null) {
            synchronized (OfflineTtsEngine.class) {
                if (instance == null) {
                    instance = new OfflineTtsEngine();
                }
            }
        }
        return instance;
    }

    static public void release() {
        synchronized (OfflineTtsEngine.class) {
            if (instance != null) {
                instance.released = true;
                instance.initialized = false;
                try {
                    // The pause lets a running synthesize see released and leave its loop before
                    // destroy is tried; an interrupt only cuts the pause short.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // synthesize holds the engine's lock, so destroy waits for a native call still
                // running.
                synchronized (instance) {
                    QCloudOflineTtsNative.destroy();
                }
                // Later getInstance calls build a new instance with both flags false, so
                // initialize has to run again before synthesizing.
                instance = null;
            }
        }
    }

    /**
     * Check, prepare and synthesis failures go to the callback and are also returned; success
     * returns null after the callback gets the WAV bytes, and a stop caused by release returns
     * null with no callback.
     */
    public synchronized TtsError synthesize(TtsRequest request, ResultCallback callback) {
        if (released) {
            return null;
        }

        if (!authorized) {
            TtsError err = new TtsError(ErrorCode.TTS_ERROR_CODE_OFFLINE_AUTH_FAILURE);
            if (callback != null) {
                callback.onResult(null, request, 1, err);
            }
            return err;
        }

        if (!initialized) {
            TtsError err = new TtsError(ErrorCode.TTS_ERROR_CODE_OFFLINE_INIT_FAILURE);
            if (callback != null) {
                callback.onResult(null, request, 1, err);
            }
            return err;
        }

        // The limit counts Java chars; a 1025-char text is rejected before any native call.
        if (request.getText().length() > 1024) {
            TtsError err = new TtsError(ErrorCode.TTS_ERROR_CODE_OFFLINE_TEXT_TOO_LONG);
            if (callback != null) {
                callback.onResult(null, request, 1, err);
            }
            return err;
        }

        // Voice, speed and volume are read from TtsSettings on each call, so a change there
        // applies to the next request.
        QCloudOflineTtsNative.setVoiceName(TtsSettings.getInstance().getVoiceName());
        QCloudOflineTtsNative.setSpeed(TtsSettings.getInstance().getSpeed());
        QCloudOflineTtsNative.setVolume(TtsSettings.getInstance().getVolume());

        try {
            if (QCloudOflineTtsNative.prepare(request.getText().getBytes("GBK")) < 0) {
                Log.d("QCloudOfflineEngine", "prepare failed!");
                TtsError err = new TtsError(ErrorCode.TTS_ERROR_CODE_OFFLINE_FAILURE);
                if (callback != null) {
                    callback.onResult(null, request, 1, err);
                }
                return err;
            }

            // Collects the whole result: 10 * 500 * 1024 = 5,120,000 samples.
            short[] data = new short[10 * 500 * 1024];
            short[] pcm_data = null;

            int[] dataLength = new int[1];
            int nRet = 0;
            int pos = 0;

            long time_start = System.currentTimeMillis();
            // Each pass fills a fresh buffer with one chunk; a positive return means more output
            // follows, 0 ends the loop, and a negative value is treated as failure below.
            do {
                // Checked before each native call so release can stop a long text between chunks,
                // with reset clearing the native state first.
                if (released) {
                    QCloudOflineTtsNative.reset();
                    return null;
                }

                pcm_data = new short[10 * 500 * 1024];
                nRet = QCloudOflineTtsNative.synthesize(pcm_data, pcm_data.length, dataLength, 1);
                // A chunk is kept up to the room left in data; output past the end is cut off.
                int kept = Math.min(dataLength[0], data.length - pos);
                System.arraycopy(pcm_data, 0, data, pos, kept);
                pos += kept;
            } while (nRet > 0);

            long time_end = System.currentTimeMillis();
            Log.d("QCloudOfflineEngine", String.format("synthesize consuming: %dms", time_end - time_start));

            // reset runs after both a finished and a failed loop, before the result is checked.
            QCloudOflineTtsNative.reset();

            if (released) {
                return null;
            }

            if (nRet < 0) {
                Log.d("QCloudOfflineEngine", "synthesize failed!");
                TtsError err = new TtsError(ErrorCode.TTS_ERROR_CODE_OFFLINE_FAILURE);
                if (callback != null) {
                    callback.onResult(null, request, 1, err);
                }
                return err;
            }

            // 44-byte WAV header: PCM, mono, 16 kHz, 16-bit; the size fields are filled in below
            byte[] head = new byte[] {0x52, 0x49, 0x46, 0x46, 0x00, 0x00, 0x00, 0x00, 0x57, 0x41, 0x56, 0x45, 0x66,
                                      0x6D, 0x74, 0x20, 0x10, 0x00, 0x00, 0x00, 0x01, 0x00, 0x01, 0x00,
                                      (byte) 0x80, 0x3E, 0x00, 0x00, 0x00, 0x7D, 0x00, 0x00, 0x02, 0x00, 0x10, 0x00,
                                      0x64, 0x61, 0x74, 0x61, 0x00, 0x00, 0x00, 0x00};

            // Each 16-bit sample becomes two bytes, low byte first: the sample -2 (0xFFFE) is
            // written as 0xFE then 0xFF.
            byte[] pcm = new byte[pos * 2];
            for (int i = 0; i < pos; ++i) {
                pcm[2 * i] = (byte) (data[i] & 0xFF);
                pcm[2 * i + 1] = (byte) ((data[i] >> 8) & 0xFF);
            }

            byte[] new_wav_data = new byte[head.length + pcm.length];

            System.arraycopy(head, 0, new_wav_data, 0, head.length);
            System.arraycopy(pcm, 0, new_wav_data, head.length, pcm.length);

            // The RIFF size is 36 header bytes plus the data: 16000 samples give 32000 data bytes
            // and 32036 here, written little-endian into bytes 4 to 7, while bytes 40 to 43 get
            // 32000.
            int riffSize = pos * 2 + 36;
            new_wav_data[4] = (byte) (riffSize & 0xff);
            new_wav_data[5] = (byte) ((riffSize >> 8) & 0xff);
            new_wav_data[6] = (byte) ((riffSize >> 16) & 0xff);
            new_wav_data[7] = (byte) ((riffSize >> 24) & 0xff);
            int dataSize = pos * 2;
            new_wav_data[40] = (byte) (dataSize & 0xff);
            new_wav_data[41] = (byte) ((dataSize >> 8) & 0xff);
            new_wav_data[42] = (byte) ((dataSize >> 16) & 0xff);
            new_wav_data[43] = (byte) ((dataSize >> 24) & 0xff);

            // Checked again so a release during the byte work sends no result.
            if (released) {
                return null;
            }

            Log.d("QCloudOfflineEngine", String.format("data len: %d", new_wav_data.length));
            if (callback != null) {
                ByteBuffer buffer = ByteBuffer.wrap(new_wav_data);
                callback.onResult(buffer, request, 1, null);
            }
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
            return new TtsError(ErrorCode.TTS_ERROR_CODE_OFFLINE_FAILURE);
        }

        return null;
    }

    /**
     * Runs authorization and native init on the calling thread; authorized and initialized are set
     * only when every step passes, and otherwise synthesize keeps reporting auth or init failure.
     */
    public void initialize(SynthesizeCallback callback) {
        String appId = TtsSettings.getInstance().getAppId();
        String secretId = TtsSettings.getInstance().getSecretId();
        String secretKey = TtsSettings.getInstance().getSecretKey();
        String productId = TtsSettings.getInstance().getProductId();
        String licenseId = TtsSettings.getInstance().getToken();
        String licenseToken = TtsSettings.getInstance().getLicenseKey();
        String licenseCode = TtsSettings.getInstance().getLicenseSecret();

        AuthResult authResult;
        // The license path needs all three license values non-null; if any is null the secret path
        // runs instead, and it also receives licenseId.
        if (licenseToken != null && licenseId != null && licenseCode != null) {
            AuthManager authManager = new AuthManager();
            authResult = authManager.authByLicense(TtsSettings.getInstance().getDeviceId(), licenseToken,
                                                   licenseCode, licenseId);
        } else {
            AuthManager authManager = new AuthManager();
            authResult = authManager.authBySecret(TtsSettings.getInstance().getDeviceId(), appId, secretId, secretKey,
                                                  productId, licenseId);
        }

        // onSuccess gets the auth result before its code is checked, so it is called even when
        // onError follows for a failed authorization.
        callback.onSuccess(authResult);

        if (authResult.getCode().getValue() != AuthResultCode.OFFLINE_AUTH_SUCCESS.getValue()) {
            callback.onError(new TtsError(ErrorCode.TTS_ERROR_CODE_OFFLINE_AUTH_FAILURE), "", "");
            return;
        }

        // Missing or empty init data stops here with an init error, before the native init is
        // reached.
        if (TtsSettings.getInstance().getInitData() == null || TtsSettings.getInstance().getInitData().length() < 1) {
            callback.onError(new TtsError(ErrorCode.TTS_ERROR_CODE_OFFLINE_INIT_FAILURE), "", "");
            return;
        }

        // Any non-zero return from the native init counts as failure.
        if (QCloudOflineTtsNative.init(TtsSettings.getInstance().getInitData().getBytes()) != 0) {
            callback.onError(new TtsError(ErrorCode.TTS_ERROR_CODE_OFFLINE_INIT_FAILURE), "", "");
            return;
        }

        authorized = true;
        initialized = true;
    }
}
