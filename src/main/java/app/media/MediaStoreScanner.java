/*
 * Queries the Android MediaStore for indexed files on external storage and turns the rows into app
 * objects: media rows become AudioFile entries and plain-text rows become File objects. Both
 * methods run the same row loop. It reads the path and display name, drops rows whose name is
 * empty or whose path no longer exists on disk, then builds the result. Errors never reach the
 * caller; each method returns the list as filled so far.
 */
package app.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.common.DateFormatter;
import app.log.Logger;
import app.model.AudioFile;
import app.util.FileUtils;

public class MediaStoreScanner {
    static Logger LOG = Logger.getLogger("MediaScaner");
    /**
     * Returns audio rows when isVideo is false and video rows when it is true, as AudioFile
     * entries of type 2 or 3.
     */
    public static List<AudioFile> queryMedia(Context context, boolean isVideo) {
        List<AudioFile> results = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Only rows with a positive size and a MIME type starting with "video" or "audio" are
            // selected. LIKE with a trailing % makes this a prefix match, so "audio/mpeg" and
            // "audio/mp4" both pass.
            String selection = isVideo ? MediaStore.Files.FileColumns.SIZE + " > 0 AND "+ MediaStore.Files.FileColumns.MIME_TYPE +" like 'video%'" : MediaStore.Files.FileColumns.SIZE + " > 0 AND "+ MediaStore.Files.FileColumns.MIME_TYPE +" like 'audio%'";
            // A null projection returns every column, which is why each index below is looked up
            // by name.
            cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                    null,
                    selection,
                    null, null);

            int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
            int mimeTypeIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE);
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
            int nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME);
            int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE);
            // getColumnIndexOrThrow throws IllegalArgumentException if a column is absent, and the
            // catch below then returns an empty list.
            int dateModifiedColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED);



            while (cursor.moveToNext()) {
                String path = cursor.getString(dataColumn);
                String mimeType = cursor.getString(mimeTypeIndex);
                String name = cursor.getString(nameColumn);
                LOG.infof("minType:%s ，name:%s",mimeType,name);
                if(TextUtils.isEmpty(name)){
                    LOG.info("dislayName is null:" + path);
                    continue;
                }
                long size = cursor.getLong(sizeColumn);
                // DATE_MODIFIED is stored in seconds, so it is scaled to milliseconds for the
                // formatter; for example, 90 seconds becomes 90000.
                long updateMillis = cursor.getLong(dateModifiedColumn) * 1000;
                File track = new File(path);
                if(!track.exists()){
                    LOG.info("not existed:" + path);
                    continue;
                }
                // The shown name comes from the file path, not from DISPLAY_NAME, which only
                // decides whether the row is kept. The size text uses the indexed size rather than
                // reading the file.
                AudioFile audioFile = new AudioFile.Builder().modifiedTime(updateMillis).file(track).uri(null).dateText(DateFormatter.format(updateMillis)).sizeText(FileUtils.formatFileSize(size)).type(isVideo? 3 : 2).name(track.getName()).build();
                results.add(audioFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return results;
    }

    /**
     * Finds text files by exact MIME match. The type is looked up from the platform's extension
     * map for "txt" and passed as a selection argument.
     */
    public static List<File> queryTextFiles(Context context) {
        LOG.info("查找所有 text/plain");
        List<File> results = new ArrayList<>();
        Cursor cursor = null;
        try {
            Uri uri = MediaStore.Files.getContentUri("external");
            MimeTypeMap mimeMap = MimeTypeMap.getSingleton();
            final String[] args = new String[]{
                    mimeMap.getMimeTypeFromExtension("txt")
            };
            LOG.info("===>" + mimeMap.getMimeTypeFromExtension("txt"));
            cursor = context.getContentResolver().query(uri,
                    null,
                    MediaStore.Files.FileColumns.MIME_TYPE + "=?", args, null);

            int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
            int mimeTypeIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE);
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
            int nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME);
            int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE);
            int dateModifiedColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED);


            while (cursor.moveToNext()) {
                String path = cursor.getString(dataColumn);
                String mimeType = cursor.getString(mimeTypeIndex);
                String name = cursor.getString(nameColumn);
                LOG.infof("minType:%s ，name:%s",mimeType,name);
                if(TextUtils.isEmpty(name)){
                    LOG.info("dislayName is null:" + path);
                    continue;
                }

                File track = new File(path);
                if(!track.exists()){
                    LOG.info("not existed:" + path);
                    continue;
                }
                results.add(track);
            }
            // getCount reports every matched row, including the ones skipped above, so it can
            // exceed the size of the returned list.
            LOG.info("查找结果:" + cursor.getCount());
        } catch (Exception e) {
            LOG.error("查找text/plain 报错:" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return results;
    }
}
