package unnamed;

/**
 * Enumeration for the long or short press.
 *
 */
public enum PressDelay {
	/**
	 * SHORT is KeyActionBuilder's default and fallback delay.
	 */
	SHORT,
	LONG
}
