package event;

/**
 * EventBus event: login finished on the way to a purchase; screens go on to buy.
 */
public class BuyEvent {
}
