package unnamed;

import android.content.Context;

/**
 * Maps the pen pressure of a touch point to a factor from 0 to 1 for the stroke width.
 *
 * <p>Touch screens report pressure in ranges of their own, and many report the same value for
 * every touch, so the curve learns the range from the pressures it is given: the lowest seen maps
 * to 0 and the highest to 1. Until the pressures seen differ by at least
 * {@link #MIN_PRESSURE_RANGE}, every point gets the middle factor 0.5.
 */
final class PressureCurve {

  /** The smallest spread of pressures taken as a real pressure range. */
  static final float MIN_PRESSURE_RANGE = 0.05f;

  private float minPressure;
  private float maxPressure;

  /** The curve needs nothing from the context; it starts with no pressure seen. */
  PressureCurve(Context context) {
    reset();
  }

  /** Forgets the pressures seen. */
  void reset() {
    minPressure = Float.MAX_VALUE;
    maxPressure = -Float.MAX_VALUE;
  }

  /** Takes the pressure into the range seen and returns its factor within that range. */
  float evaluate(float pressure) {
    minPressure = Math.min(minPressure, pressure);
    maxPressure = Math.max(maxPressure, pressure);
    float range = maxPressure - minPressure;
    if (range < MIN_PRESSURE_RANGE) {
      return 0.5f;
    }
    return (pressure - minPressure) / range;
  }
}
