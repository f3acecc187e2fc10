package app.message;

/**
 * EventBus event: the home list scrolls back to the top.
 */
public class ScrollTopEvent {
}
