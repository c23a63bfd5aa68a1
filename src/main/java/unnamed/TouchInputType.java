/*
 * Three kinds of touch input: tapping, corrected tapping and gesture.
 */
package unnamed;

public enum TouchInputType {
  TAPPING,
  TAPPING_CORRECTED,
  GESTURE
}
