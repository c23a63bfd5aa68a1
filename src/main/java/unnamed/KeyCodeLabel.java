package unnamed;

/**
 * A key code paired with its label.
 */
public final class KeyCodeLabel {

    public final int keyCode;
    public final String label;

    KeyCodeLabel(int keyCode, String label) {
        this.keyCode = keyCode;
        // The label is not checked and may be null.
        this.label = label;
    }
}
