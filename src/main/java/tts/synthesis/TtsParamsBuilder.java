/*
 * Collects optional request values through chained setters, then build() merges them with the
 * fixed action, version and region, this builder's timestamp, nonce and session id, and the
 * credentials read from TtsSettings. The optional values are boxed, so unset ones stay null and
 * are left out of the map.
 */
package tts.synthesis;

import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Builds the parameters of one TextToVoice call (API version 2019-08-23): the common ones
 * (Action, Version, Region, SecretId, Timestamp, Nonce, Token when the credentials are temporary)
 * and the request's own. Timestamp, Nonce and SessionId are fixed when the builder is made, so the
 * signed map and the sent map of two build() calls are the same. The map is sorted by key, as the
 * signature needs, and holds no null values.
 */
public class TtsParamsBuilder {

    private static final String ACTION = "TextToVoice";
    private static final String VERSION = "2019-08-23";
    private static final String REGION = "ap-guangzhou";
    /** 1 is the default voice model. */
    private static final int MODEL_TYPE = 1;
    /**
     * One SecureRandom shared by all builders for their nonces.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Seconds since the epoch, taken once per builder.
     */
    private final long timestamp = System.currentTimeMillis() / 1000;
    /**
     * nextInt(Integer.MAX_VALUE - 1) yields 0 to Integer.MAX_VALUE - 2; adding 1 gives a nonce
     * from 1 to Integer.MAX_VALUE - 1, never zero or negative.
     */
    private final int nonce = RANDOM.nextInt(Integer.MAX_VALUE - 1) + 1;
    private final String sessionId = UUID.randomUUID().toString();

    /**
     * Null means the setter was not called, and put() then skips the key.
     */
    private String text;
    private Integer voiceType;
    private Float volume;
    private Float speed;
    private Integer projectId;
    private Integer primaryLanguage;
    private Integer sampleRate;
    private String codec;

    public TtsParamsBuilder setText(String text) {
        this.text = text;
        return this;
    }

    public TtsParamsBuilder setVoiceType(int voiceType) {
        this.voiceType = voiceType;
        return this;
    }

    public TtsParamsBuilder setVolume(float volume) {
        this.volume = volume;
        return this;
    }

    public TtsParamsBuilder setSpeed(float speed) {
        this.speed = speed;
        return this;
    }

    public TtsParamsBuilder setProjectId(int projectId) {
        this.projectId = projectId;
        return this;
    }

    public TtsParamsBuilder setPrimaryLanguage(int primaryLanguage) {
        this.primaryLanguage = primaryLanguage;
        return this;
    }

    public TtsParamsBuilder setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    public TtsParamsBuilder setCodec(String codec) {
        this.codec = codec;
        return this;
    }

    /**
     * A new sorted map on every call, so the caller may add Signature to one of them.
     */
    public Map<String, Object> build() {
        TtsSettings settings = TtsSettings.getInstance();
        // TreeMap orders String keys by their natural order, so Action comes before Codec and
        // ModelType before Nonce, for example.
        Map<String, Object> params = new TreeMap<>();
        params.put("Action", ACTION);
        params.put("Version", VERSION);
        params.put("Region", REGION);
        params.put("Timestamp", timestamp);
        params.put("Nonce", nonce);
        // SecretId and Token are read afresh from TtsSettings on every call; a null one is left
        // out rather than stored.
        put(params, "SecretId", settings.getSecretId());
        put(params, "Token", settings.getToken());
        params.put("SessionId", sessionId);
        params.put("ModelType", MODEL_TYPE);
        put(params, "Text", text);
        put(params, "VoiceType", voiceType);
        put(params, "Volume", volume);
        put(params, "Speed", speed);
        put(params, "ProjectId", projectId);
        put(params, "PrimaryLanguage", primaryLanguage);
        put(params, "SampleRate", sampleRate);
        put(params, "Codec", codec);
        return params;
    }

    /**
     * Keeps null values out of the map, which TreeMap would otherwise accept.
     */
    private static void put(Map<String, Object> params, String key, Object value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
