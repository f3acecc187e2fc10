/*
 * Holds one TTS voice as gson reads it: a display name, a type label and an id, set only by gson
 * and read through the getters.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * One TTS voice of the fixed speaker list (read by gson from inline JSON such as
 * {"name":"智聆","type":"通用女声","id":1002}). The id is kept as text; gson fills it from the
 * JSON number.
 */
public class Speaker {

    @SerializedName("name")
    private String name;
    @SerializedName("type")
    private String type;
    /**
     * The id is held as text, so compare ids as strings, for example "1002".equals(getId()).
     */
    @SerializedName("id")
    private String id;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }
}
