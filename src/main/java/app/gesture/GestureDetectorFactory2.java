/*
 * Chooses a GestureDetector by the running SDK level: below ECLAIR the single-pointer
 * BasicGestureDetector, below FROYO the MultiPointerGestureDetector, and from FROYO on a
 * GestureDetectorFactory instance. The listener is attached before returning, since the detectors
 * call it directly once a drag starts.
 */
package app.gesture;

import android.content.Context;
import android.os.Build;

/**
 * 手势检测工厂类
 */
public final class GestureDetectorFactory2 {
    public static GestureDetector create(Context context, OnGestureListener onGestureListener) {
        final GestureDetector gestureDetector;
        final int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < Build.VERSION_CODES.ECLAIR) { // < 2.0
            gestureDetector = new BasicGestureDetector(context);
        } else if (sdkVersion < Build.VERSION_CODES.FROYO) { // < 2.2
            gestureDetector = new MultiPointerGestureDetector(context);
        } else {
            gestureDetector = new GestureDetectorFactory(context);
        }
        gestureDetector.setOnGestureListener(onGestureListener);
        return gestureDetector;
    }
}
