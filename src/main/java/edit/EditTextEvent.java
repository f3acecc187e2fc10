/*
 * Immutable pair of strings built only through create; subscribers read the text before and after
 * an edit through the two getters.
 */
package edit;

/**
 * EventBus event: the recognised text was edited; carries the text before and after the edit.
 */
public class EditTextEvent {
    private final String original;
    private final String edited;

    private EditTextEvent(String original, String edited) {
        this.original = original;
        this.edited = edited;
    }

    public static EditTextEvent create(String original, String edited) {
        return new EditTextEvent(original, edited);
    }

    public String getOriginal() {
        return original;
    }

    public String getEdited() {
        return edited;
    }
}
