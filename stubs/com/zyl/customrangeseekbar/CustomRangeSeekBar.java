// Stand-in for CustomRangeSeekBar (com.zyl.customrangeseekbar): a two-thumb range bar View that draws a track with the selected part and its thumbs, and moves the thumbs by touch.
package com.zyl.customrangeseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Selects a range [selected minimum, selected maximum] inside [0, absolute maximum]. The members
 * are the ones the app calls.
 */
public class CustomRangeSeekBar extends View {

    /**
     * Told about every change of the selection: by touch (onThumbPressed, onRangeChanging while
     * dragging, then onThumbReleased and onRangeChanged), and by
     * {@link #setSelectedAbsoluteMinValue(float)} (onMinValueSet) and
     * {@link #setSelectedAbsoluteMaxValue(float)} (onMaxValueSet). Values are the selected minimum
     * and maximum, in that order.
     */
    public interface ThumbListener {
        /** The selection moved while a thumb is dragged. */
        void onRangeChanging(Number min, Number max);

        /** A thumb was pressed. */
        void onThumbPressed();

        /** The selected minimum was set by {@link #setSelectedAbsoluteMinValue(float)}. */
        void onMinValueSet(Number min, Number max);

        /** The selected maximum was set by {@link #setSelectedAbsoluteMaxValue(float)}. */
        void onMaxValueSet(Number min, Number max);

        /** The dragged thumb was released. */
        void onThumbReleased();

        /** The final selection after a drag. */
        void onRangeChanged(Number min, Number max);
    }

    private static final int NONE = 0;
    private static final int MIN_THUMB = 1;
    private static final int MAX_THUMB = 2;

    private long absoluteMaxValue = 100;
    private float selectedMin = 0;
    private float selectedMax = 100;
    private ThumbListener thumbListener;
    private int pressedThumb = NONE;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private final float trackHeight;

    public CustomRangeSeekBar(Context context) {
        this(context, null);
    }

    public CustomRangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        trackHeight = 4 * density;
        trackPaint.setColor(Color.parseColor("#DDDDDD"));
        rangePaint.setColor(Color.parseColor("#1E88E5"));
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setShadowLayer(2 * density, 0, density, Color.parseColor("#55000000"));
        setLayerType(LAYER_TYPE_SOFTWARE, thumbPaint);
    }

    public void setThumbListener(ThumbListener listener) {
        thumbListener = listener;
    }

    /**
     * Sets the top of the scale and selects all of it, from 0 to the new maximum.
     */
    public void setAbsoluteMaxValue(long maxValue) {
        absoluteMaxValue = Math.max(0, maxValue);
        selectedMin = 0;
        selectedMax = absoluteMaxValue;
        invalidate();
    }

    public long getAbsoluteMaxValue() {
        return absoluteMaxValue;
    }

    public float getSelectedAbsoluteMinValue() {
        return selectedMin;
    }

    public float getSelectedAbsoluteMaxValue() {
        return selectedMax;
    }

    /**
     * Sets the selected minimum, kept within 0 and the selected maximum.
     */
    public void setSelectedAbsoluteMinValue(float value) {
        selectedMin = clamp(value, 0, selectedMax);
        invalidate();
        if (thumbListener != null) {
            thumbListener.onMinValueSet(selectedMin, selectedMax);
        }
    }

    /**
     * Sets the selected maximum, kept within the selected minimum and the absolute maximum.
     */
    public void setSelectedAbsoluteMaxValue(float value) {
        selectedMax = clamp(value, selectedMin, absoluteMaxValue);
        invalidate();
        if (thumbListener != null) {
            thumbListener.onMaxValueSet(selectedMin, selectedMax);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) Math.ceil(2 * thumbRadius + 4 * getResources().getDisplayMetrics().density)
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float left = trackLeft();
        float right = trackRight();
        canvas.drawRect(left, centerY - trackHeight / 2, right, centerY + trackHeight / 2, trackPaint);
        float minX = valueToX(selectedMin);
        float maxX = valueToX(selectedMax);
        canvas.drawRect(minX, centerY - trackHeight / 2, maxX, centerY + trackHeight / 2, rangePaint);
        canvas.drawCircle(minX, centerY, thumbRadius, thumbPaint);
        canvas.drawCircle(maxX, centerY, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = thumbAt(event.getX());
                if (pressedThumb == NONE) {
                    return false;
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                setPressed(true);
                if (thumbListener != null) {
                    thumbListener.onThumbPressed();
                }
                moveThumb(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != NONE) {
                    moveThumb(event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != NONE) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        moveThumb(event.getX());
                    }
                    pressedThumb = NONE;
                    setPressed(false);
                    if (thumbListener != null) {
                        thumbListener.onThumbReleased();
                        thumbListener.onRangeChanged(selectedMin, selectedMax);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveThumb(float x) {
        float value = xToValue(x);
        if (pressedThumb == MIN_THUMB) {
            selectedMin = clamp(value, 0, selectedMax);
        } else {
            selectedMax = clamp(value, selectedMin, absoluteMaxValue);
        }
        invalidate();
        if (thumbListener != null) {
            thumbListener.onRangeChanging(selectedMin, selectedMax);
        }
    }

    /**
     * The thumb nearer to x, if x is within reach of one; when both thumbs sit together, the one
     * that still has room to move in that direction.
     */
    private int thumbAt(float x) {
        float minX = valueToX(selectedMin);
        float maxX = valueToX(selectedMax);
        float reach = thumbRadius * 2;
        boolean nearMin = Math.abs(x - minX) <= reach;
        boolean nearMax = Math.abs(x - maxX) <= reach;
        if (nearMin && nearMax) {
            if (minX == maxX) {
                return x < minX ? MIN_THUMB : MAX_THUMB;
            }
            return Math.abs(x - minX) <= Math.abs(x - maxX) ? MIN_THUMB : MAX_THUMB;
        }
        if (nearMin) {
            return MIN_THUMB;
        }
        if (nearMax) {
            return MAX_THUMB;
        }
        return NONE;
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float valueToX(float value) {
        float width = trackRight() - trackLeft();
        if (absoluteMaxValue <= 0 || width <= 0) {
            return trackLeft();
        }
        return trackLeft() + width * value / absoluteMaxValue;
    }

    private float xToValue(float x) {
        float width = trackRight() - trackLeft();
        if (width <= 0) {
            return 0;
        }
        float ratio = clamp((x - trackLeft()) / width, 0, 1);
        return ratio * absoluteMaxValue;
    }

    private static float clamp(float value, float low, float high) {
        return Math.max(low, Math.min(high, value));
    }
}
