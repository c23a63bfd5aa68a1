package unnamed;

public final class KeyboardMode {
    public static final int MODE_FIRST = 1;

    public static final int MODE_SECOND = 2;

    public static final int MODE_THIRD = 3;

    /**
     * The kinds of a selected candidate reported to the user metrics, 1 to 5 (SwitchMaps indexes
     * its table with the kind minus one). A candidate picked by the user is DEFAULT; one taken by
     * auto-correction is AUTO_CORRECTION.
     */
    public static final int FIRST = 1;

    public static final int SECOND = 2;

    public static final int THIRD = 3;

    public static final int FOURTH = 4;

    public static final int FIFTH = 5;

    public static final int DEFAULT = FIRST;

    public static final int AUTO_CORRECTION = FOURTH;

    private static final int[] VALUES = new int[]{FIRST, SECOND, THIRD, FOURTH, FIFTH};

    /** Returns a copy of all modes. */
    public static int[] values() {
        // Returns a clone so callers cannot change the shared array.
        return (int[]) VALUES.clone();
    }

    protected KeyboardMode() {}
}
