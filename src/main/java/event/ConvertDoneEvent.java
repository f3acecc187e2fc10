/*
 * Mutable carrier of one tab index; VideoToAudioActivity posts it with 0.
 */
package event;

/**
 * EventBus event: a conversion or import finished; {@link #position} is the file tab to show.
 */
public class ConvertDoneEvent {
    public int position;

    public ConvertDoneEvent(int position) {
        this.position = position;
    }
}
