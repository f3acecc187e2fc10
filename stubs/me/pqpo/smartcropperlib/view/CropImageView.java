// Stand-in for SmartCropper's crop view (me.pqpo.smartcropperlib.view.CropImageView): an ImageView that shows the image with its crop frame, which covers the whole image, and crops to that frame.
package me.pqpo.smartcropperlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows the image to crop, scaled to fit, with the crop frame drawn over it. The frame is the
 * whole image (there is no edge detection, so auto scan finds nothing narrower), and
 * {@link #crop()} returns a new bitmap of the frame.
 */
public class CropImageView extends ImageView {

    private Bitmap source;
    private final Rect frame = new Rect();
    private boolean autoScanEnable = true;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.parseColor("#1E88E5"));
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * Shows the bitmap and sets the crop frame to all of it.
     */
    public void setImageToCrop(Bitmap bitmap) {
        source = bitmap;
        if (bitmap != null) {
            frame.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        } else {
            frame.setEmpty();
        }
        setImageBitmap(bitmap);
    }

    /**
     * With auto scan on, a new image gets its frame from edge detection; here that frame is the
     * whole image either way.
     */
    public void setAutoScanEnable(boolean enable) {
        autoScanEnable = enable;
    }

    /**
     * @return a new bitmap holding the part of the image inside the crop frame, or null when there
     * is no image
     */
    public Bitmap crop() {
        if (source == null || frame.isEmpty()) {
            return null;
        }
        // Cuts out an upright rectangle, unlike SmartCropper, whose crop warps the four-point
        // frame into a rectangle with a perspective transform.
        return Bitmap.createBitmap(source, frame.left, frame.top, frame.width(), frame.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (source == null || frame.isEmpty() || getDrawable() == null) {
            return;
        }
        // The frame is in bitmap pixels; the drawable may be density-scaled from them.
        float sx = getDrawable().getIntrinsicWidth() / (float) source.getWidth();
        float sy = getDrawable().getIntrinsicHeight() / (float) source.getHeight();
        RectF shown = new RectF(frame.left * sx, frame.top * sy, frame.right * sx, frame.bottom * sy);
        getImageMatrix().mapRect(shown);
        shown.offset(getPaddingLeft(), getPaddingTop());
        // Draws only the frame outline with no draggable corners, unlike SmartCropper's view,
        // where the user can move the four crop points.
        canvas.drawRect(shown, framePaint);
    }
}
