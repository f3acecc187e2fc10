/*
 * Checked exception for the encoder wrapper that stores an error code and a text description
 * chosen by describeError when it is constructed.
 */
package com.qq.wx.voice.vad;

public class SpeexException extends Exception {
    private String errorMessage = "";
    private int errorCode;

    /**
     * Package-private constructor, so only code in this package can create it.
     */
    SpeexException(int errorcode) {
        this.errorCode = errorcode;
        this.errorMessage = this.describeError(this.errorCode);
    }

    String describeError(int errorcode) {
        String errorDes = "";
        switch (errorcode) {
            case -104:
                errorDes = "null param or 0 length";
                break;
            case -103:
                errorDes = "already init";
                break;
            case -102:
                errorDes = "should init at first";
                break;
            case -101:
                errorDes = "speex engine error";
                break;
            case -100:
                errorDes = "out of memory";
                break;
            // Codes outside -104 to -100, including any other negative native result, fall back to
            // this generic text.
            default:
                errorDes = "unknown error";
        }

        return errorDes;
    }
}
