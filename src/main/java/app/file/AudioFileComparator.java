/*
 * Sorts media entries and plain files newest first by reversing the arguments of Long.compare. An
 * object that is neither kind counts as time 0 and so sorts last, as does a missing File, whose
 * lastModified is 0.
 */
package app.file;

import java.io.File;
import java.util.Comparator;

import app.model.AudioFile;

/**
 * Newest first by file time; files with the same time keep their order (Collections.sort is
 * stable). The media lists sort AudioFiles with it, the .txt import list (ImportTextViewModel)
 * plain Files, by their last modification.
 */
public class AudioFileComparator implements Comparator<Object> {

    @Override
    public int compare(Object a, Object b) {
        // The arguments are swapped so the larger time comes first: with a at 200 and b at 100,
        // compare(100, 200) is -1, which puts a first.
        return Long.compare(timeOf(b), timeOf(a));
    }

    private static long timeOf(Object item) {
        if (item instanceof AudioFile) {
            return ((AudioFile) item).getTime();
        }
        return item instanceof File ? ((File) item).lastModified() : 0;
    }
}
