/*
 * Six key action kinds, from SPACE to UNKNOWN, with no behaviour.
 */
package unnamed;

public enum KeyAction {
  SPACE,
  ENTER,
  PUNCTUATION,
  SELECT_CANDIDATE,
  FINISH_INPUT,
  UNKNOWN
}
