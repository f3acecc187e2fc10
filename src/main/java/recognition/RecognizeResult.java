/*
 * Gson fills words from the JSON key words; Serializable lets the whole result be put into a
 * Bundle.
 */
package recognition;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of an image recognition: the recognised lines, top to bottom. words may be null.
 */
public class RecognizeResult implements Serializable {
    @SerializedName("words")
    private List<String> words;

    public List<String> getWords() {
        return words;
    }
}
