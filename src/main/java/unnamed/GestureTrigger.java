package unnamed;

/**
 * Point at which a gesture is triggered.
 */
public enum GestureTrigger {
    NONE,

    ON_TOUCH,

    ON_GESTURE
}
