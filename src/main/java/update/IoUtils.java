/*
 * Closes and deletes without throwing, for cleanup where a failure changes nothing.
 */
package update;

import java.io.Closeable;
import java.io.File;

/**
 * Quiet close and delete for the update download.
 */
public class IoUtils {

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
            // nothing to do: the stream is being dropped anyway
        }
    }

    public static boolean delete(File file) {
        // True when the file is absent afterwards: a missing file returns true without calling
        // delete, while null or a failed delete gives false.
        return file != null && (!file.exists() || file.delete());
    }
}
