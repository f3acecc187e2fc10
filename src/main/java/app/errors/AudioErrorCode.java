/*
 * Each constant holds the fixed message that AudioException passes on as its exception message;
 * getMessage returns it unchanged.
 */
package app.errors;

/**
 * Reasons recording can fail, each with the message shown for it.
 */
public enum AudioErrorCode {
    AUDIO_RECORD_INIT_FAILED("录音初始化失败"),
    AUDIO_RECORD_START_FAILED("录音启动失败"),
    AUDIO_RECORD_MULTIPLE_START("录音已经开始，不能重复启动");

    private final String message;

    AudioErrorCode(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
