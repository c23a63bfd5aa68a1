/*
 * Draws one filled circle over the view, with center, radius and opacity set by setCircle and
 * removed by clearCircle; each of these triggers a redraw. The fill color comes from the layout's
 * color attribute, or a built-in default when the attribute is absent.
 */
package com.google.android.apps.inputmethod.libs.framework.firstrun;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class TutorialOverlayView extends View {
  /**
   * A single attribute is requested, so index 0 of the TypedArray returned by
   * obtainStyledAttributes is this color.
   */
  private static final int[] colorAttrs = new int[] { android.R.attr.color };

  private final Paint paint = new Paint();
  private int fillColor;
  /**
   * Coordinates of -1 with a radius of 0 mean there is no circle, and onDraw draws nothing in that
   * state.
   */
  private int centerX = -1;
  private int centerY = -1;
  private int radius = 0;

  public TutorialOverlayView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttributes(context, attrs);
  }

  public TutorialOverlayView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initAttributes(context, attrs);
  }

  private void initAttributes(Context context, AttributeSet attrs) {
    paint.setStyle(Paint.Style.FILL);

    TypedArray typedArray = context.obtainStyledAttributes(attrs, colorAttrs);
    // The TypedArray is recycled right after its one read, so it must not be touched afterwards.
    this.fillColor = typedArray.getColor(0, 0x664DB6AC);
    typedArray.recycle();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // Skips drawing before any setCircle call, after clearCircle, and for a negative center or a
    // non-positive radius.
    if (centerY >= 0 && centerX >= 0 && radius > 0) {
      canvas.drawCircle(centerX, centerY, radius, paint);
    }
  }

  public void setCircle(int centerX, int centerY, int radius, float alpha) {
    this.centerX = centerX;
    this.centerY = centerY;
    this.radius = radius;
    // Only the alpha channel is scaled and RGB is kept. For example, a fill alpha of 102 with
    // alpha 0.5 gives 51, because the int cast truncates.
    paint.setColor(Color.argb(
        (int) (Color.alpha(fillColor) * alpha),
        Color.red(fillColor),
        Color.green(fillColor),
        Color.blue(fillColor)
    ));
    invalidate();
  }

  public void clearCircle() {
    this.centerX = -1;
    this.centerY = -1;
    this.radius = 0;
    invalidate();
  }
}
