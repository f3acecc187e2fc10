// Stand-in for SmartCropper (me.pqpo.smartcropperlib): there is no edge-detection model here, so building the detector only logs that crops keep the whole image.
package me.pqpo.smartcropperlib;

import android.content.Context;
import android.util.Log;

/**
 * Library set-up. Without a document-edge detector the crop frame of
 * {@link me.pqpo.smartcropperlib.view.CropImageView} stays on the whole image.
 */
public class SmartCropper {

    private SmartCropper() {
    }

    /**
     * Loads nothing, unlike SmartCropper, which builds its edge-detection model here.
     */
    public static void buildImageDetector(Context context) {
        Log.d("SmartCropper", "no edge detector in this build: crops keep the whole image");
    }
}
