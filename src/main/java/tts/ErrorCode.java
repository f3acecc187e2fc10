/*
 * Lists synthesis errors, each pairing a negative int code with an English message. TtsError
 * copies both fields when it is built from a constant. Codes run from -100 to -110 in steps of
 * one, and -900 marks a request for offline or mixed mode while only online mode is available.
 */
package tts;

/**
 * 语音合成错误码枚举
 */

public enum ErrorCode {

    TTS_ERROR_CODE_UNINITIALIZED(-100, "Engine uninitialized"),
    TTS_ERROR_CODE_GENERATE_SIGN_FAIL(-101, "generate sign failed"),
    TTS_ERROR_CODE_NETWORK_CONNECT_FAILED(-102, "network connect failed"),
    TTS_ERROR_CODE_DECODE_FAIL(-103, "JSON Response Parsing Error"),
    TTS_ERROR_CODE_SERVER_RESPONSE_ERROR(-104, "Server response error"), // 服务器返回具体错误信息
    TTS_ERROR_CODE_QUEUE_IS_FULL(-105, "The queue is full,Max=20000"), // 任务队列满
    TTS_ERROR_CODE_CANCEL_FAILURE(-106, "Cancel failure，please try again later"), // 取消失败

    // 离线引擎相关错误码
    TTS_ERROR_CODE_OFFLINE_FAILURE(-107, "Offline synthesize failed, please check your text and VoiceType "), // 离线合成失败
    TTS_ERROR_CODE_OFFLINE_INIT_FAILURE(-108, "Offline engine initialization failed, please check resource files"), // 离线引擎初始化失败
    TTS_ERROR_CODE_OFFLINE_AUTH_FAILURE(-109, "Offline engine auth failure"), // 离线引擎授权失败
    TTS_ERROR_CODE_OFFLINE_TEXT_TOO_LONG(-110, "Offline synthesize failed,text too long,MAX <= 1024 byte"),// 输入文本过长

    // 模式不支持错误码
    TTS_ERROR_CODE_OFFLINE_NOSUPPORT(-900, "This SDK only supports online mode"); //离线模式不支持

    /**
     * Package-private with no getters, so TtsError in the same package reads code and message
     * directly.
     */
    int code;

    String message;


    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
