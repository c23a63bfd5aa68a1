/*
 * Two constants, DELETE_COMPOSING and DELETE_RESULT, with no fields or behaviour.
 */
package unnamed;

public enum DeleteMode {
  DELETE_COMPOSING,
  DELETE_RESULT
}
