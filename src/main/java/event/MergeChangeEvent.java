package event;

/**
 * EventBus event: the order or set of files chosen for merging changed.
 */
public class MergeChangeEvent {
}
