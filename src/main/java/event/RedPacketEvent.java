package event;

/**
 * EventBus event: the red packet offer was opened; the home screen shows the tools tab.
 */
public class RedPacketEvent {
}
