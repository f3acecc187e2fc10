package app.file;

import java.util.Comparator;

import app.model.AudioFile;

/**
 * Newest first by file time; files with the same time keep their order (Collections.sort is
 * stable).
 */
public class AudioFileComparator implements Comparator<AudioFile> {

    @Override
    public int compare(AudioFile a, AudioFile b) {
        return Long.compare(b.getTime(), a.getTime());
    }
}
