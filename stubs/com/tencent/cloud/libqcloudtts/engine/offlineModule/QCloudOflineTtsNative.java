// Stand-in for the Tencent Cloud offline TTS native engine (libqcloudtts, QCloudOflineTtsNative): there is no licensed engine here, so every initialisation is refused and nothing is synthesised.
package com.tencent.cloud.libqcloudtts.engine.offlineModule;

/**
 * The offline engine's static entry points. init always fails with {@link #FAILURE}, so the
 * caller never marks the engine ready and its offline path ends in its own init error; prepare
 * and synthesize fail the same way should they be reached.
 */
public class QCloudOflineTtsNative {

    /** The engine's failure code (any value other than 0 is a failure for init). */
    public static final int FAILURE = -1;

    private QCloudOflineTtsNative() {
    }

    /**
     * Loads the engine from its resource data.
     *
     * @return 0 when ready; here always {@link #FAILURE}
     */
    public static int init(byte[] initData) {
        return FAILURE;
    }

    public static void destroy() {
    }

    /**
     * The voice, speed and volume setters ignore their arguments in this stub, while the native
     * engine would apply them to later synthesis.
     */
    public static void setVoiceName(String voiceName) {
    }

    public static void setSpeed(float speed) {
    }

    public static void setVolume(float volume) {
    }

    /**
     * Hands over the GBK-encoded text to speak.
     *
     * @return a negative value on failure; here always {@link #FAILURE}
     */
    public static int prepare(byte[] text) {
        return FAILURE;
    }

    /**
     * Writes the next chunk of 16 kHz mono PCM into pcm and its length into outLength[0].
     *
     * @return more than 0 while chunks remain, 0 when done, less than 0 on failure; here always
     * {@link #FAILURE} with an empty chunk
     */
    public static int synthesize(short[] pcm, int capacity, int[] outLength, int flag) {
        if (outLength != null && outLength.length > 0) {
            outLength[0] = 0;
        }
        return FAILURE;
    }

    public static void reset() {
    }
}
