/*
 * Immutable result of one slice: code, text and sliceId are set once in the constructor and only
 * read back, so check that getCode() is 0 before using the text.
 */
package app.recognizer;

/**
 * One piece of recognised text: a partial or final result of a sentence. code is 0 on success.
 */
public class SliceResult {

    private final int code;
    private final String text;
    private final int sliceId;

    public SliceResult(int code, String text, int sliceId) {
        this.code = code;
        this.text = text;
        this.sliceId = sliceId;
    }

    public int getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    public int getSliceId() {
        return sliceId;
    }
}
