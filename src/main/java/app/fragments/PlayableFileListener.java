package app.fragments;

import java.io.File;

/**
 * Extends the file callbacks with direct playback of a given file.
 */
public interface PlayableFileListener extends FileActionListener {
    void playFile(File file);
}
