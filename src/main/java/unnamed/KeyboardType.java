/*
 * Lists seven keyboard types whose ordinals index the per-type arrays of the group builder and
 * definition, so reordering the constants changes which slot each type uses.
 */
package unnamed;

public enum KeyboardType {
	PRIME,
	DIGIT,
	SYMBOL,
	SMILEY,
	EMOTICON,
	WEB,
	RECENT,
}
