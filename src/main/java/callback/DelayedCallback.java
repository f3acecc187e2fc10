/*
 * Holds only the nested listener interface; the class itself has no members.
 */
package callback;

/**
 * Callback of a delayed task: onFinish when the delay has run out, onCancel when the task was
 * cancelled before that.
 */
public class DelayedCallback {

    public interface Listener {
        void onFinish();

        void onCancel();
    }
}
