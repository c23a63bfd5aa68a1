package unnamed;

public final class KeyboardMode {
    public static final int MODE_FIRST = 1;

    public static final int MODE_SECOND = 2;

    public static final int MODE_THIRD = 3;

    private static final int[] VALUES = new int[]{MODE_FIRST, MODE_SECOND, MODE_THIRD};

    /** Returns a copy of all modes. */
    public static int[] values() {
        // Returns a clone so callers cannot change the shared array.
        return (int[]) VALUES.clone();
    }

    protected KeyboardMode() {}
}
