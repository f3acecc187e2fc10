/*
 * Carries the chosen import file to event bus subscribers; the file is set once, at construction.
 */
package app.event;

import java.io.File;

/**
 * EventBus event: a text file was chosen for import.
 */
public class FileSelectedEvent {
    private final File file;

    public FileSelectedEvent(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
