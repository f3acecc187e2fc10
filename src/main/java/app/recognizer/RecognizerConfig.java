/*
 * Immutable recognition settings made only through the nested builder, which copies its fields
 * into the config at build time; the builder checks no value, so zero or negative numbers pass
 * straight through.
 */
package app.recognizer;

/**
 * Session settings of a speech recognition: silence detection, its timeout in ms, and the size of
 * the audio slices sent to the recognizer in ms.
 */
public class RecognizerConfig {

    private final boolean silentDetect;
    private final int timeout;
    private final int sliceSize;

    private RecognizerConfig(RecognizerConfigBuilder builder) {
        this.silentDetect = builder.silentDetect;
        this.timeout = builder.timeout;
        this.sliceSize = builder.sliceSize;
    }

    public static class RecognizerConfigBuilder {
        private boolean silentDetect;
        /**
         * The defaults are silence detection off, a 5000 ms timeout and 40 ms slices; at 16 kHz
         * mono 16-bit, one 40 ms slice is 16000 × 2 × 0.04 = 1280 bytes.
         */
        private int timeout = 5000;
        private int sliceSize = 40;

        public RecognizerConfigBuilder silentDetect(boolean silentDetect) {
            this.silentDetect = silentDetect;
            return this;
        }

        public RecognizerConfigBuilder timeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public RecognizerConfigBuilder sliceSize(int sliceSize) {
            this.sliceSize = sliceSize;
            return this;
        }

        public RecognizerConfig build() {
            return new RecognizerConfig(this);
        }
    }
}
