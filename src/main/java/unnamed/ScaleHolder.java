package unnamed;

/**
 * Holds a global display scale factor, 1.0 by default.
 */
public final class ScaleHolder {

    /**
     * Shared, mutable and unsynchronized. Any caller may overwrite the value for all readers.
     */
    public static float scale = 1.0f;
}
