/*
 * Mutable carrier of one count, set by the constructor and read directly.
 */
package event;

/**
 * EventBus event: the number of files chosen for merging is now {@link #count}.
 */
public class MergeSelectEvent {
    public int count;

    public MergeSelectEvent(int count) {
        this.count = count;
    }
}
