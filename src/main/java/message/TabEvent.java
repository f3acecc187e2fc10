package message;

/**
 * EventBus event: the home screen switched tabs.
 */
public class TabEvent {
}
