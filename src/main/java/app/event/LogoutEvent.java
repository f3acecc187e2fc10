package app.event;

/**
 * EventBus event: the user logged out.
 */
public class LogoutEvent {
}
