// Stand-in for IndicatorSeekBar (com.warkiz.widget): a plain android.widget.SeekBar that also takes a float progress.
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar with whole-number steps from 0 to its max (android:max in the layout). A float
 * progress is rounded to the nearest step; getProgress() is SeekBar's.
 */
public class IndicatorSeekBar extends SeekBar {

    public IndicatorSeekBar(Context context) {
        super(context);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Moves to the step nearest the given value, e.g. 2.4 goes to 2; values outside 0..max are
     * clamped by SeekBar.
     */
    public void setProgress(float progress) {
        // Rounds to whole steps, unlike the IndicatorSeekBar library, which can keep a float
        // progress.
        setProgress(Math.round(progress));
    }
}
