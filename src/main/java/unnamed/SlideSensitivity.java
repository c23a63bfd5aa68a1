package unnamed;

/**
 * Sensitivity levels for the slide gesture.
 */
public enum SlideSensitivity {

    ABSOLUTE,

    HIGH,

    NORMAL,

    LESS,

    /**
     * The key doesn't accept slide.
     */
    NO_SLIDE
}
