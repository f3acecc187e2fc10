/*
 * Gson fills translatedText by reflection from the reply key named in the annotation; it stays
 * null when the key is missing, and there is no setter.
 */
package translation;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply of a translation: the translated text.
 */
public class TranslateResult implements Serializable {
    @SerializedName("translatedText")
    private String translatedText;

    public String getTranslatedText() {
        return translatedText;
    }
}
