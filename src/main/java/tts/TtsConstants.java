package tts;

/**
 * TTS相关常量定义
 *
 */
public final class TtsConstants {

    /**
     * 全局开关： 设为true时，TTS仅支持在线模式，不支持离线模式
     */
    public static final Boolean OFFLINE_UNSUPPORTED = true;
}
