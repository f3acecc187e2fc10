/*
 * Immutable recognition request made only through the nested builder: build copies every builder
 * field into the request, and only the audio source is read back here. The builder's defaults
 * select the 16k_zh model, leave the three filters at 0, and set number conversion and voice
 * activity detection to 1.
 */
package app.recognizer;

import app.recorder.AudioSource;

/**
 * What to recognise: the audio source that gives the PCM (16 kHz, mono, 16-bit), and the
 * engine's options (model such as "16k_zh", dirty-word / modal-particle / punctuation filters,
 * number conversion, voice activity detection).
 */
public class RecognizerRequest {

    /**
     * The audio source stays null unless the builder was given one, and build does not check it.
     */
    private final AudioSource audioSource;
    private final String engineModelType;
    /**
     * These engine switches are stored as plain ints; the builder passes any int through
     * unchanged.
     */
    private final int filterDirty;
    private final int filterModal;
    private final int filterPunc;
    private final int convertNumMode;
    private final int needVad;

    private RecognizerRequest(RecognizerRequestBuilder builder) {
        this.audioSource = builder.audioSource;
        this.engineModelType = builder.engineModelType;
        this.filterDirty = builder.filterDirty;
        this.filterModal = builder.filterModal;
        this.filterPunc = builder.filterPunc;
        this.convertNumMode = builder.convertNumMode;
        this.needVad = builder.needVad;
    }

    public AudioSource getAudioSource() {
        return audioSource;
    }

    /**
     * Each setter returns the same builder, so calls can be chained; a builder reused after build
     * keeps its values, and each build makes a new request from them.
     */
    public static class RecognizerRequestBuilder {
        private AudioSource audioSource;
        private String engineModelType = "16k_zh";
        private int filterDirty;
        private int filterModal;
        private int filterPunc;
        private int convertNumMode = 1;
        private int needVad = 1;

        public RecognizerRequestBuilder audioSource(AudioSource audioSource) {
            this.audioSource = audioSource;
            return this;
        }

        public RecognizerRequestBuilder engineModelType(String engineModelType) {
            this.engineModelType = engineModelType;
            return this;
        }

        public RecognizerRequestBuilder filterDirty(int filterDirty) {
            this.filterDirty = filterDirty;
            return this;
        }

        public RecognizerRequestBuilder filterModal(int filterModal) {
            this.filterModal = filterModal;
            return this;
        }

        public RecognizerRequestBuilder filterPunc(int filterPunc) {
            this.filterPunc = filterPunc;
            return this;
        }

        public RecognizerRequestBuilder convertNumMode(int convertNumMode) {
            this.convertNumMode = convertNumMode;
            return this;
        }

        public RecognizerRequestBuilder needVad(int needVad) {
            this.needVad = needVad;
            return this;
        }

        public RecognizerRequest build() {
            return new RecognizerRequest(this);
        }
    }
}
