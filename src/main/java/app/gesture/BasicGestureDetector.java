/*
 * Turns raw touch events into drag and fling callbacks on an OnGestureListener. onTouchEvent
 * starts a gesture on ACTION_DOWN by recording the touch point and a new VelocityTracker. It
 * reports movement deltas through onDrag once the finger has moved at least touchSlop, and on
 * ACTION_UP asks the tracker for a velocity and may call onFling. lastX, lastY and dragging carry
 * state between the events of one gesture, and getActiveX/getActiveY are the hooks subclasses
 * override to choose which pointer is read.
 */
package app.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import app.log.LogManager;

/**
 * 基础手势检测类
 */
public class BasicGestureDetector implements GestureDetector {

    protected OnGestureListener listener;
    private VelocityTracker velocityTracker;
    /**
     * Reset on each ACTION_DOWN and left as it is after UP or CANCEL, so isDragging reports the
     * last gesture until the next one starts.
     */
    private boolean dragging;

    /**
     * Point of the last reported drag; it only moves when onDrag fires, so small moves add up
     * until the slop is crossed.
     */
    float lastX;
    float lastY;
    /**
     * 满足Fling的最小速度
     */
    final float minFlingVelocity;
    /**
     * 按下到移动的最小判定值
     */
    final float touchSlop;

    public BasicGestureDetector(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker = VelocityTracker.obtain();
                if (null != velocityTracker) {
                    velocityTracker.addMovement(ev);
                } else {
                    LogManager.getLogger().i("CupcakeGestureDetector", "Velocity tracker is null");
                }
                lastX = getActiveX(ev);
                lastY = getActiveY(ev);
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                final float x = getActiveX(ev);
                final float y = getActiveY(ev);
                final float dx = x - lastX;
                final float dy = y - lastY;
                if (!dragging) { // Use Pythagoras to see if drag length is larger than touch slop
                    // Example with touchSlop 8: from a down at (0,0), a move to (3,4) gives
                    // distance 5 and no drag, then a move to (6,8) gives 10, so dragging starts
                    // and onDrag(6, 8) is sent.
                    dragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }
                if (dragging) {
                    listener.onDrag(dx, dy);
                    lastX = x;
                    lastY = y;
                    if (null != velocityTracker) {
                        velocityTracker.addMovement(ev);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker == null) {
                    return true;
                }
                // Recycle Velocity Tracker
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    if (null != velocityTracker) {
                        lastX = getActiveX(ev);
                        lastY = getActiveY(ev);
                        // Compute velocity in pixels per second
                        velocityTracker.addMovement(ev);
                        velocityTracker.computeCurrentVelocity(1000);
                        final float vX = velocityTracker.getXVelocity(),
                                vY = velocityTracker.getYVelocity();

                        // If the velocity is greater than minVelocity, perform a fling
                        if ((Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity)) {
                            // Velocities are negated before being handed on, and the start point
                            // is the position where the finger lifted.
                            listener.onFling(lastX, lastY, -vX, -vY);
                        }
                    }
                }
                // Recycle Velocity Tracker
                if (velocityTracker == null) {
                    return true;
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            default:
                break;
        }
        // Every event is reported as consumed, including actions this switch does not handle.
        return true;
    }

    @Override
    public boolean isScaling() {
        return false;
    }

    @Override
    public void setOnGestureListener(OnGestureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isDragging() {
        return this.dragging;
    }

    float getActiveX(MotionEvent ev) {
        return ev.getX();
    }

    float getActiveY(MotionEvent ev) {
        return ev.getY();
    }
}
