/*
 * Adds nothing to TtsResponse; the type alone marks a parsed server error.
 */
package tts;

/**
 * The Response.Error of a server reply: Error.Code, Error.Message and the raw body.
 */
public class ErrorResponse extends TtsResponse {

    public ErrorResponse(String code, String message, String rawBody) {
        super(code, message, rawBody);
    }
}
