/*
 * Builds an image-only gallery pick Intent and logs each step; the directory passed in is kept
 * only so it can appear in the log, and release is the matching log call once a pick is done.
 */
package app.photo;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import app.log.Logger;

/**
 * Picks one image from the gallery. The Intent it builds returns the content Uri of the chosen
 * image in the result's data. The directory given is where a camera capture would be kept; a
 * gallery pick writes nothing, so it is only remembered.
 */
public class PhotoPicker {
    private static final Logger logger = Logger.getLogger("PhotoPicker");

    private final File takePhotoDir;

    public PhotoPicker(File takePhotoDir) {
        this.takePhotoDir = takePhotoDir;
    }

    public Intent getIntent() {
        logger.info("打开相册，拍照目录:%s", String.valueOf(takePhotoDir));
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Data and type are set in one call because setData alone clears the type and setType
        // alone clears the data; together they limit the picker to images in external media.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    /**
     * Ends a pick of the given image. A gallery pick holds nothing open, so only the choice is
     * logged; the Uri stays readable by the caller.
     */
    public static void release(Uri uri) {
        logger.info("选择图片:%s", String.valueOf(uri));
    }
}
