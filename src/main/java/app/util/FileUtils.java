/*
 * Wraps blankj utilcode calls for copying, deleting, text IO, size text and images, and turns a
 * Uri into a File. File Uris map directly; other Uris are first resolved by UriUtils and otherwise
 * copied into the cache directory. getFilePathFromUri adds an existence check on top of uriToFile,
 * and null files count as size 0 with no format.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.UriUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * File helpers: copy, delete, read and write text, sizes and names, and turning content Uris into
 * readable files.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Copies src over dest; throws when the copy fails (MediaFileHelper catches it).
     */
    public static boolean copyFile(File src, File dest) throws IOException {
        // A failed copy becomes an IOException, so callers see a single error path.
        if (!com.blankj.utilcode.util.FileUtils.copy(src, dest)) {
            throw new IOException("cannot copy " + src + " to " + dest);
        }
        return true;
    }

    /**
     * Deletes a file or a whole directory; true when nothing is left.
     */
    public static boolean deleteFile(File file) {
        return com.blankj.utilcode.util.FileUtils.delete(file);
    }

    /**
     * Size with a unit, for example "1.25MB".
     */
    public static String formatFileSize(long size) {
        return ConvertUtils.byte2FitMemorySize(size, 2);
    }

    public static String getFileSizeText(File file) {
        return formatFileSize(file == null ? 0 : file.length());
    }

    public static long getLastModified(File file) {
        return file == null ? 0 : file.lastModified();
    }

    /**
     * Upper-case extension of the file name, for example "MP3"; "" when there is none.
     */
    public static String getFormat(File file) {
        String name = file == null ? null : file.getName();
        // The last dot decides the extension: "a.tar.gz" gives "GZ", "notes." gives "" and
        // ".hidden" gives "HIDDEN".
        if (name == null || name.lastIndexOf('.') < 0) {
            return "";
        }
        return name.substring(name.lastIndexOf('.') + 1).toUpperCase(Locale.ROOT);
    }

    /**
     * Null when the file cannot be read.
     */
    public static String readFileToString(File file, String charsetName) {
        return FileIOUtils.readFile2String(file, charsetName);
    }

    public static boolean writeStringToFile(File file, String text) {
        return FileIOUtils.writeFileFromString(file, text);
    }

    /**
     * Writes the bitmap as PNG to the path; null when that fails.
     */
    public static File saveBitmap(Context context, Bitmap bitmap, String path) {
        File file = new File(path);
        return ImageUtils.save(bitmap, file, Bitmap.CompressFormat.PNG) ? file : null;
    }

    /**
     * Path of a readable file with the Uri's content (content Uris without a path are copied to
     * the cache dir); null when it cannot be read.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        File file = uriToFile(uri, context);
        // uriToFile can return a copy path whose write failed; the exists check turns that case
        // into null.
        return file != null && file.exists() ? file.getAbsolutePath() : null;
    }

    public static File uriToFile(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            // A file Uri maps straight to its path, with no check that the file exists.
            return new File(uri.getPath());
        }
        File file = null;
        try {
            // Resolution errors are ignored; a null or missing result falls through to copying.
            file = UriUtils.uri2File(uri);
        } catch (Exception ignored) {
        }
        if (file != null && file.exists()) {
            return file;
        }
        // Only the final name part of the last segment is kept, so "primary:Music/a.mp3" gives
        // "a.mp3"; the millisecond prefix keeps repeated copies apart, as in
        // "1700000000000_a.mp3".
        String name = uri.getLastPathSegment() == null ? "file" : new File(uri.getLastPathSegment()).getName();
        File copy = new File(context.getCacheDir(), System.currentTimeMillis() + "_" + name);
        // try-with-resources closes the stream; a failed open or write is ignored.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in != null) {
                FileIOUtils.writeFileFromIS(copy, in);
            }
        } catch (Exception ignored) {
        }
        // The path is returned whether or not anything was copied, so callers must check exists().
        return copy;
    }
}
