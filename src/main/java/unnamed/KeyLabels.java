package unnamed;

/**
 * Maps keycode x label. Should be immutable.
 */
public final class KeyLabels {

    /**
     * A shared instance with no labels.
     */
    public static final KeyLabels EMPTY = new KeyLabels(new KeyCodeLabel[0]);

    public final KeyCodeLabel[] labels;

    KeyLabels(KeyCodeLabel[] labels) {
        Preconditions.checkNotNull(labels);
        // The array is kept as passed, not copied.
        this.labels = labels;
    }
}
