package app.gesture;

import android.view.MotionEvent;

/**
 * 手势检测类接口
 */
public interface GestureDetector {

    /**
     * 设置手势监听器
     *
     * @param onGestureListener 监听器
     */
    void setOnGestureListener(OnGestureListener onGestureListener);

    /**
     * 拖动中
     *
     * @return true: 拖动状态中
     */
    boolean isDragging();

    /**
     * 缩放状态中
     *
     * @return true: 缩放状态中
     */
    boolean isScaling();

    /**
     * 触摸事件
     *
     * @param ev touchEvent
     * @return 返回true则表示事件被消耗了
     */
    boolean onTouchEvent(MotionEvent ev);
}
