package app.fragments;

import java.io.File;

/**
 * Extends the file callbacks with the screen's own operation on a given file.
 */
public interface PlayableFileListener extends FileActionListener {
    void processFile(File file);
}
