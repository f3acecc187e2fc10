package event;

/**
 * EventBus event: WeChat login finished.
 */
public class LoginSuccessEvent {
}
