package tts;

import android.content.Context;

import app.tts.offline.OfflineTtsEngine;

import tts.synthesis.SynthesisEngine;

import tts.synthesis.TtsCacheState;

import tts.synthesis.TtsSettings;

/**
 * Serves as the process-wide entry point for speech synthesis. It stores settings in the
 * TtsSettings singleton, creates a SynthesisEngine on the first init, and forwards synthesize and
 * cancel to that engine. Calling synthesize before init returns an UNINITIALIZED error. Offline
 * and mixed modes are rejected through the callback while OFFLINE_UNSUPPORTED is true; otherwise
 * the offline engine starts on a new thread. release cancels work, drops the singleton and resets
 * the offline engine, settings and cache state, so the next getInstance starts fresh.
 */
public class TtsManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile TtsManager instance;
    private SynthesisEngine engine;
    private TtsManager() {}

    public static TtsManager getInstance() {
        if (instance == null) {
            synchronized (TtsManager.class) {
                if (instance == null) {
                    instance = new TtsManager();
                }
            }
        }
        return instance;
    }

    public static void release() {
        synchronized (TtsManager.class) {
            if (instance != null) {
                // Cancels in-progress synthesis before the singleton, and the engine it holds, is
                // dropped.
                instance.cancel();
                instance = null;
            }
        }
        // These resets run outside the lock and run even when no instance existed.
        OfflineTtsEngine.release();
        TtsSettings.clear();
        TtsCacheState.reset();
    }

    public TtsError cancel()  {
        if (engine != null) {
            return engine.cancel();
        }
        // Null means no engine exists yet, so callers must null-check the result.
        return null;
    }

    public void init(Context mContext, SynthesisMode workMode, SynthesizeCallback callback) {
        // Only the application context is kept, so the long-lived settings singleton does not hold
        // the caller's Activity.
        TtsSettings.getInstance().setContext(mContext.getApplicationContext());
        TtsSettings.getInstance().setWorkMode(workMode);
        // The engine is created once; later init calls change context and mode but keep the first
        // callback.
        if (engine == null) {
            engine = new SynthesisEngine(callback);
        }

        // 延迟初始化离线引擎：只有需要离线/混合时才初始化
        if (workMode == SynthesisMode.OFFLINE || workMode == SynthesisMode.MIX) {
            // 检查是否强制仅在线
            if (TtsConstants.OFFLINE_UNSUPPORTED) {
                if (callback != null) {
                    callback.onError(new TtsError(ErrorCode.TTS_ERROR_CODE_OFFLINE_NOSUPPORT), "", "");
                }
                // Returning here still leaves the engine created and the offline or mixed mode
                // stored in settings.
                return;
            }
            // 在后台线程初始化离线引擎
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A new thread is started on each such init call, so init returns before the
                    // offline engine is ready.
                    OfflineTtsEngine.getInstance().initialize(callback);
                }
            }).start();
        }
    }

    public void setRetryInterval(int retryInterval) {
        TtsSettings.getInstance().setRetryInterval(retryInterval);
    }

    public void setConnectTimeout(int connectTimeout) {
        TtsSettings.getInstance().setConnectTimeout(connectTimeout);
    }

    public void setProjectId(int projectId) {
        TtsSettings.getInstance().setProjectId(projectId);
    }

    public void setPrimaryLanguage(int primaryLanguage) {
        TtsSettings.getInstance().setPrimaryLanguage(primaryLanguage);
    }

    public void setSpeed(float speed) {
        TtsSettings.getInstance().setSpeed(speed);
    }

    public void setVoiceType(int voiceType) {
        TtsSettings.getInstance().setVoiceType(voiceType);
    }

    public void setVolume(float volume) {
        TtsSettings.getInstance().setVolume(volume);
    }

    public void setReadTimeout(int readTimeout) {
        TtsSettings.getInstance().setReadTimeout(readTimeout);
    }

    public void setVoiceName(String voiceName) {
        TtsSettings.getInstance().setVoiceName(voiceName);
    }

    public void setAppId(String appId) {
        TtsSettings.getInstance().setAppId(appId);
    }

    public void setServerUrl(String serverUrl) {
        TtsSettings.getInstance().setServerUrl(serverUrl);
    }


    public TtsError synthesize(String content, String utteranceId) {
        if (engine == null) {
            return new TtsError(ErrorCode.TTS_ERROR_CODE_UNINITIALIZED);
        }
        return engine.synthesize(content, utteranceId);
    }
}
