/*
 * Offers one transform, rotation by any angle through an android Matrix, which returns a bitmap
 * sized to hold the rotated image.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmap transforms.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * A new bitmap turned clockwise by the given degrees; null stays null. The source is not
     * recycled.
     */
    public static Bitmap rotateBitmap(Bitmap source, float degrees) {
        if (source == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // filter set to true smooths the result; for example, a 90 degree turn of a 100×50 bitmap
        // gives 50×100.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
