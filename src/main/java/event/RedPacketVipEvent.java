package event;

/**
 * EventBus event: the red packet offer was opened by a VIP; the home screen shows the user tab.
 */
public class RedPacketVipEvent {
}
