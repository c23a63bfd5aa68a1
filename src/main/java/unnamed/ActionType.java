package unnamed;

/**
 * Enumeration for the action types.
 *
 */
public enum ActionType {
	/**
	 * UP, not the first constant, is KeyActionBuilder's default type.
	 */
	DOWN,
	MOVE,
	UP,
	HOVER_ENTER,
	HOVER_EXIT
}
