/*
 * Carries an error code and message, an optional cause and, for server errors, the server's
 * TtsResponse. Every constructor ends in the (code, message, cause) one, and the ErrorCode forms
 * copy the enum constant's code and message.
 */
package tts;

/**
 * 语音合成错误封装类
 * 包含错误码和错误信息
 */
public class TtsError {
    private int errorCode;
    private String errorMessage;
    private Throwable cause;
    // 服务器返回具体错误信息
    private TtsResponse response;


    public TtsError(int errorCode, String errorMessage) {
        this(errorCode, errorMessage, null);
    }
    
    public TtsError(int errorCode, String errorMessage, Throwable cause) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.cause = cause;
    }

    public TtsError(ErrorCode errorType) {
        this(errorType.code, errorType.message);
    }

    public TtsError(ErrorCode errorType, Throwable cause) {
        this(errorType.code, errorType.message);
        this.cause = cause;
    }

    /**
     * Server errors always get code -104 and the generic message; the server's specific details
     * are only available through getResponse.
     */
    public TtsError(TtsResponse ttsResponse) {
        this(ErrorCode.TTS_ERROR_CODE_SERVER_RESPONSE_ERROR);
        this.response = ttsResponse;
    }
    
    public int getErrorCode() {
        return errorCode;
    }
    public String getErrorMessage() {
        return errorMessage;
    }

    public TtsResponse getResponse() {
        return response;
    }
}
