package unnamed;

import android.content.Context;

import com.google.android.libraries.handwriting.base.Stroke$Point;

/**
 * Estimates the stroke drawing width from stroke pressure data.
 */
final class WidthEstimator {

  // Pressure curve for stroke thickness.
  final PressureCurve pressureCurve;
  
  // Min stroke width
  float minWidth;

  // Max stroke width
  float maxWidth;
  /**
   * A negative value means no sample has been seen since reset. Before the first reset it is 0, so
   * smoothing starts from zero.
   */
  private float smoothedWidth;

  WidthEstimator(Context context) {
    pressureCurve = new PressureCurve(context);
  }

  /**
   * Returns the smoothed width for {@code point}. After a reset, the smoothing starts from the
   * computed width of the point.
   */
  float estimateWidth(Stroke$Point point) {
    float pressureFactor = pressureCurve.evaluate(point.pressure);
    // This interpolates linearly between the min and max widths. For example, factor 0.5 with min
    // 2 and max 10 gives 6.
    float width = minWidth + pressureFactor * (maxWidth - minWidth);
    // Each new width contributes 20%. For example, smoothed 6 and new 10 give 6 * 0.8 + 10 * 0.2 =
    // 6.8.
    smoothedWidth = !(smoothedWidth < 0.0f) ? smoothedWidth * 0.8f + width * 0.2f : width;
    return smoothedWidth;
  }

  void reset() {
    smoothedWidth = -1.0f;
  }
}
