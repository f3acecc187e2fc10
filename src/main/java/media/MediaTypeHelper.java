/*
 * One-line delegate to TaskCache.buildTrialParam, so every caller derives the trial code from the
 * same place.
 */
package media;

import app.convert.TaskCache;

/**
 * Maps a file type of AudioFile (1 recording, 2 audio, 3 video, 4 text) to the trial code the
 * trial API knows. It is the same code the conversion's trial check sends.
 */
public class MediaTypeHelper {

    public static int toApiType(int fileType) {
        return TaskCache.buildTrialParam(fileType);
    }
}
