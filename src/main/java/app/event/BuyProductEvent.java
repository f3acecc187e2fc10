package app.event;

/**
 * EventBus event: the user chose to buy from the product exit dialog.
 */
public class BuyProductEvent {
}
