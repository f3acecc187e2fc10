package event;

/**
 * EventBus event: the user became VIP (a purchase finished); screens refresh their VIP state.
 */
public class VipEvent {
}
