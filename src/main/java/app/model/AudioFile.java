/*
 * Entries are built only through Builder, and no field changes after that except the duration
 * cache. Two values are derived: getFormat from the file name, and a play length read once with
 * MediaMetadataRetriever and then cached. getOutputFile maps an entry to its stored text file
 * inside the AudioFiles directories. equals and hashCode go by absolute path, so collections treat
 * two entries for the same file as one.
 */
package app.model;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.File;
import java.io.Serializable;
import java.util.Locale;

import app.base.BaseApplication;
import app.media2.AudioConverter;
import app.media2.AudioFiles;

/**
 * One media or text file shown in the lists. Type: 0 other, 1 recording, 2 audio, 3 video, 4 text.
 * Two entries are equal when they name the same file path. Passed between screens as a
 * Serializable intent extra.
 */
public class AudioFile implements Serializable {
    private static final long serialVersionUID = 1L;

    private File file;
    private String name;
    private int type;
    private long time;
    private String dateText;
    private String sizeText;
    /**
     * transient: the Uri is not serialized, so an entry read back from an intent extra has a null
     * uri.
     */
    private transient Uri uri;
    private String extra;
    private String text;
    /**
     * Read from the file on first use; null until then.
     */
    private String durationText;

    /**
     * durationText is not taken from the Builder; it starts null and is filled by getDurationText.
     * Because it is not transient, a value read before serializing travels along.
     */
    private AudioFile(Builder b) {
        this.file = b.file;
        this.name = b.name;
        this.type = b.type;
        this.time = b.time;
        this.dateText = b.dateText;
        this.sizeText = b.sizeText;
        this.uri = b.uri;
        this.extra = b.extra;
        this.text = b.text;
    }

    public File getFile() {
        return file;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    /**
     * Creation or last-modified time in milliseconds.
     */
    public long getTime() {
        return time;
    }

    public String getSizeText() {
        return sizeText;
    }

    /**
     * An alias of getSizeText.
     */
    public String getSize() {
        return sizeText;
    }

    /**
     * Upper-case file extension, for example "MP3"; "" when there is none.
     */
    public String getFormat() {
        // The file's own name wins over the name field. "song.final.mp3" gives "MP3" from the last
        // dot, and "song." gives "".
        String n = file != null ? file.getName() : name;
        if (n == null || n.lastIndexOf('.') < 0) {
            return "";
        }
        return n.substring(n.lastIndexOf('.') + 1).toUpperCase(Locale.ROOT);
    }

    /**
     * The stored recognition text of this file (for a video, of its extracted audio track), which
     * may not exist yet. Null without a file or application context.
     */
    public File getOutputFile() {
        Context context = BaseApplication.getInstance();
        if (file == null || context == null) {
            return null;
        }
        // For a video (type 3) the text is keyed by the path of its audio track in
        // AudioFiles.vidAudDir, named by AudioConverter.accFileName. Other types use their own
        // path.
        String path = file.getAbsolutePath();
        if (type == 3) {
            path = new File(AudioFiles.vidAudDir(context), AudioConverter.accFileName(path)).getAbsolutePath();
        }
        return new File(AudioFiles.audioTextDir(context), AudioFiles.audioTextFileName(path));
    }

    /**
     * Play length as m:ss (h:mm:ss from one hour), "" when it cannot be read.
     */
    public String getDurationText() {
        // Null means not read yet. A failed read caches "", so the retriever runs at most once per
        // entry.
        if (durationText == null) {
            durationText = readDuration();
        }
        return durationText;
    }

    public String getDuration() {
        return getDurationText();
    }

    private String readDuration() {
        // Missing files and text entries (type 4) have no play length.
        if (file == null || !file.exists() || type == 4) {
            return "";
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (ms == null) {
                return "";
            }
            // The metadata gives milliseconds: 3725000 becomes 3725 s, shown as 1:02:05, and
            // 125000 becomes 2:05.
            long seconds = Long.parseLong(ms) / 1000;
            if (seconds >= 3600) {
                return String.format(Locale.ROOT, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
            }
            return String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60);
        } catch (Exception e) {
            return "";
        } finally {
            // release runs after a failure as well; its own exception is swallowed so it cannot
            // replace the result.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // An entry without a file equals only itself, which matches the identity fallback in
        // hashCode.
        if (!(o instanceof AudioFile) || file == null) {
            return false;
        }
        AudioFile other = (AudioFile) o;
        return other.file != null && file.getAbsolutePath().equals(other.file.getAbsolutePath());
    }

    @Override
    public int hashCode() {
        // Hashing the same absolute path that equals compares keeps equal entries in the same
        // bucket.
        return file == null ? System.identityHashCode(this) : file.getAbsolutePath().hashCode();
    }

    public static class Builder {
        private File file;
        private String name;
        private int type;
        private long time;
        private String dateText;
        private String sizeText;
        private Uri uri;
        private String extra;
        private String text;

        public Builder file(File file) {
            this.file = file;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder type(int type) {
            this.type = type;
            return this;
        }

        /**
         * modifiedTime and lastModified below set this same field, so the last call wins.
         */
        public Builder createTime(long time) {
            this.time = time;
            return this;
        }

        public Builder modifiedTime(long time) {
            return createTime(time);
        }

        public Builder lastModified(long time) {
            return createTime(time);
        }

        public Builder dateText(String dateText) {
            this.dateText = dateText;
            return this;
        }

        /**
         * An alias of dateText.
         */
        public Builder date(String dateText) {
            return dateText(dateText);
        }

        public Builder sizeText(String sizeText) {
            this.sizeText = sizeText;
            return this;
        }

        public Builder uri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Builder extra(String extra) {
            this.extra = extra;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        /**
         * Fields left unset stay null, or 0 for type and time, and type 0 means other.
         */
        public AudioFile build() {
            return new AudioFile(this);
        }
    }
}
