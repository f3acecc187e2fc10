package event;

/**
 * EventBus event: files were imported.
 */
public class ImportEvent {
}
