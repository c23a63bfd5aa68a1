package unnamed;

/**
 * Enumeration for the action containment.
 *
 */
public enum ActionContainer {
    /**
     * BODY is KeyActionBuilder's default and fallback container.
     */
    HEADER,
    BODY,
    POPUP
}
