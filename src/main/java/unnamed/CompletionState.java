/*
 * Two outcomes, COMMITTED and CANCELLED, as a plain enum without fields.
 */
package unnamed;

public enum CompletionState {
  COMMITTED,
  CANCELLED
}
