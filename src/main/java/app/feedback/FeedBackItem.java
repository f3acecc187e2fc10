/*
 * Gson maps the feedback server's JSON onto these fields by the key each one names. time and
 * images also accept the keys createTime and picUrls, so either spelling fills the same field.
 * Replies map the same way through ReplyItem. A key missing from the JSON leaves its field null.
 */
package app.feedback;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One feedback message from the feedback server, with its replies. images holds the picture URLs
 * joined by "|".
 */
public class FeedBackItem implements Serializable {

    @SerializedName("content")
    private String content;
    /**
     * If the JSON holds both time and createTime, Gson keeps whichever comes last.
     */
    @SerializedName(value = "time", alternate = {"createTime"})
    private String time;
    @SerializedName(value = "images", alternate = {"picUrls"})
    private String images;
    @SerializedName("replies")
    private List<ReplyItem> replies;

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getImages() {
        return images;
    }

    public List<ReplyItem> getReplies() {
        return replies;
    }

    /**
     * A staff reply to a feedback message.
     */
    public static class ReplyItem implements Serializable {
        @SerializedName("content")
        private String content;
        @SerializedName(value = "time", alternate = {"createTime"})
        private String time;

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }
    }
}
