package app.gesture;

/**
 * 相应的手势回调接口
 */
public interface OnGestureListener {

    /**
     * 缩放
     * @param scale 缩放比例
     * @param focusX 焦点x
     * @param focusY 焦点y
     */
    void onScale(float scale, float focusX, float focusY);

    /**
     * 拖动
     * @param dx x变化量
     * @param dy y变化量
     */
    void onDrag(float dx, float dy);

    /**
     * 飞滑
     * @param startX 起始，x
     * @param startY 起始，y
     * @param velocityX x速率
     * @param velocityY y速率
     */
    void onFling(float startX, float startY, float velocityX, float velocityY);
}
