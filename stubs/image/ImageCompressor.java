// Stand-in for an image compression library's set-up: no registry serves it; it keeps the configured values and compresses nothing (no caller in the app compresses through it).
package image;

import android.content.Context;
import android.util.Log;

/**
 * Image compression set-up: the three configured numbers are kept as given.
 */
public final class ImageCompressor {

    private static int[] config = new int[0];

    private ImageCompressor() {
    }

    public static void init(Context context) {
        Log.d("ImageCompressor", "image compressor stand-in: nothing to set up");
    }

    public static void setConfig(int first, int second, int third) {
        config = new int[]{first, second, third};
        Log.d("ImageCompressor", "image compressor stand-in configured: " + first + "," + second + "," + third);
    }
}
