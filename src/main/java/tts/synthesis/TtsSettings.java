/*
 * Holds one shared, mutable settings object reached through getInstance: timeouts, online request
 * values, offline voice data and the context. Each field is volatile, so a setter on one thread is
 * visible to the synthesis threads without locks. The fields are not locked together, so a reader
 * can see some values from before a series of setter calls and some from after it. The credential
 * getters keep no copy and go to AppConfigManager on every call.
 */
package tts.synthesis;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import app.config.AppConfigManager;
import tts.SynthesisMode;

/**
 * Process-wide synthesis settings, filled through TtsManager and read by the tasks and the
 * offline engine. The cloud credentials are the temporary ones PreflightChecker stores in
 * AppConfigManager before every synthesis run. clear() drops them all; the next getInstance
 * starts from the defaults.
 */
public class TtsSettings {

    /**
     * volatile for the double-checked locking in getInstance, so a thread sees either null or a
     * fully built instance.
     */
    private static volatile TtsSettings instance;

    private volatile Context context;
    private volatile SynthesisMode workMode = SynthesisMode.ONLINE;

    /** Connect and read timeouts of the online request, in milliseconds. */
    private volatile int connectTimeout = 15000;
    private volatile int readTimeout = 30000;
    /** Seconds after an online failure before online synthesis is tried again. */
    private volatile int retryInterval = 300;

    /** Online request values: voice, volume, speed, project, language (1 Chinese, 2 English). */
    private volatile int voiceType = 1001;
    private volatile float volume = 0;
    private volatile float speed = 0;
    private volatile int projectId = 0;
    private volatile int primaryLanguage = 1;
    /**
     * Final with no setter, so every request and every onAudioData call uses 16000.
     */
    private final int sampleRate = 16000;
    /**
     * mp3, so that the segments appended one after another in save mode form one playable file.
     */
    private volatile String codec = "mp3";

    /** Voice of the offline engine. */
    private volatile String voiceName;
    private volatile String appId;
    private volatile String serverUrl;

    /**
     * Checks twice: the unlocked check keeps the common path free of locking, and the locked one
     * stops two threads from each creating an instance.
     */
    public static TtsSettings getInstance() {
        if (instance == null) {
            synchronized (TtsSettings.class) {
                if (instance == null) {
                    instance = new TtsSettings();
                }
            }
        }
        return instance;
    }

    /**
     * Only the static reference is dropped; an object already obtained by a caller keeps its
     * values.
     */
    public static void clear() {
        synchronized (TtsSettings.class) {
            instance = null;
        }
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setWorkMode(SynthesisMode workMode) {
        this.workMode = workMode;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public int getRetryInterval() {
        return retryInterval;
    }

    public void setRetryInterval(int retryInterval) {
        this.retryInterval = retryInterval;
    }

    public int getVoiceType() {
        return voiceType;
    }

    public void setVoiceType(int voiceType) {
        this.voiceType = voiceType;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public int getPrimaryLanguage() {
        return primaryLanguage;
    }

    public void setPrimaryLanguage(int primaryLanguage) {
        this.primaryLanguage = primaryLanguage;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public String getCodec() {
        return codec;
    }

    public String getVoiceName() {
        return voiceName;
    }

    public void setVoiceName(String voiceName) {
        this.voiceName = voiceName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getSecretId() {
        // Each call walks AppConfigManager's current config, so a credential stored there after
        // this object was made is seen at once.
        return AppConfigManager.getInstance().getConfig().getSpeech().getSecretId();
    }

    public String getSecretKey() {
        return AppConfigManager.getInstance().getConfig().getSpeech().getSecretKey();
    }

    public String getToken() {
        return AppConfigManager.getInstance().getConfig().getSpeech().getToken();
    }

    @SuppressLint("HardwareIds")
    public String getDeviceId() {
        // Reads the volatile field once, so a concurrent setContext cannot change it between the
        // null check and its use.
        Context ctx = context;
        if (ctx == null) {
            return null;
        }
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The offline licence values and voice data: this build ships no offline licence and no voice
     * resources, so they are all absent.
     */
    public String getProductId() {
        return null;
    }

    public String getLicenseKey() {
        return null;
    }

    public String getLicenseSecret() {
        return null;
    }

    public String getInitData() {
        return null;
    }
}
