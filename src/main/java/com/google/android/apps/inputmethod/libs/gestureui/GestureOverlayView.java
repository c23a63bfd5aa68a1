package com.google.android.apps.inputmethod.libs.gestureui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.apps.inputmethod.libs.framework.core.IColorableView;

import java.util.Iterator;
import java.util.List;

import unnamed.ModifierUtils;
import unnamed.PrivateFieldChecker;
import unnamed.TrailPoint;

/**
 * Overlay that draws gesture trails.
 */
public class GestureOverlayView extends View implements IColorableView {

  /**
   * Callback methods for an object to listen to activities in the overlay.
   */
  public interface Delegate {
    /**
     * Called after a trail has disappeared from view.
     */
    void onTrailDisappear();
  }

  /**
   * Renders an active trail onto {@link #trailCanvas}.
   */
  final class TrailRenderer implements TrailManager.IDrawDelegate, Runnable {
    // The view this renderer draws into.
    private GestureOverlayView view = GestureOverlayView.this;

    /**
     * Draws each segment from the previous point to this one. Returns the index of the first drawn
     * point no older than ONE_SECOND_MOTION, or -1 if none was drawn. Point 0 is drawn as a
     * zero-length segment onto itself.
     */
    @Override
    public final int drawTrail(List<TrailPoint> trail, long currentTime) {
      TrailPoint lastPoint = trail.get(0);
      int trailSize = trail.size();
      int trailStartIndex = -1;  // index where trail actually starts
      for (int i = 0; i < trail.size(); i++) {
        TrailPoint point = trail.get(i);

        // Final tail segments should be shorter / lighter / thinner
        int thisAlpha = view.trailAlpha;
        int thisWidth = view.trailWidth;
        // Points before the last tailLength lose alphaStep and widthStep for each point of
        // distance from that boundary. For example, with trailAlpha 250 and alphaStep 0.5, a point
        // 100 points before the boundary gets alpha 250 - 50 = 200.
        if (i < trailSize - view.tailLength) {
          thisAlpha = Math.round(
              view.trailAlpha - view.alphaStep * (trailSize - view.tailLength - i));
          thisWidth = Math.round(
              view.trailWidth - view.widthStep * (trailSize - view.tailLength - i));
        }

        // Will not render anything visible if alpha or width are not above 0.
        if (thisAlpha > 0 && thisWidth > 0) {
          // Skips points older than 1 second.
          long timeDiff = currentTime - point.time;
          // Age then scales linearly. A 250 ms old point at alpha 200 gets (1000 - 250) * 200 /
          // 1000 = 150.
          if (timeDiff <= ONE_SECOND_MOTION) {
            // Ramp down alpha and path width.
            int alpha = (int)((ONE_SECOND_MOTION - timeDiff) * thisAlpha / ONE_SECOND_MOTION);
            thisWidth = (int)((ONE_SECOND_MOTION - timeDiff) * thisWidth / ONE_SECOND_MOTION);
            // The first drawn point marks where the visible trail starts. The caller prunes the
            // points before it.
            if (trailStartIndex < 0) {
              trailStartIndex = i;
            }
            view.trailPaint.setAlpha(alpha);
            view.trailPaint.setStrokeWidth(thisWidth);
            view.trailCanvas.drawLine(lastPoint.x, lastPoint.y, point.x, point.y, view.trailPaint);

            // The padding uses the full trailWidth, not the current stroke width, so round caps of
            // any segment stay inside the dirty area.
            int left = (int) (Math.min(lastPoint.x, point.x)) - view.trailWidth;
            int right = (int) (Math.max(lastPoint.x, point.x)) + view.trailWidth;
            int top = (int) (Math.min(lastPoint.y, point.y)) - view.trailWidth;
            int bottom = (int) (Math.max(lastPoint.y, point.y)) + view.trailWidth;
            view.dirtyRect.union(left, top, right, bottom);
          }
        }
        lastPoint = point;
      }
      return trailStartIndex;
    }

    @Override
    public final void run() {
      // The backbuffer is created lazily. Returning before layout does not repost this runnable,
      // so animation stops until something posts it again.
      if (view.trailCanvas == null) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
          return; // The view has not been laid out yet.
        }
        view.ensureBitmap(width, height);
      }

      // Erase the previous drawn content and also clip the dirty rect for performance.
      GestureOverlayView overlayView = view;
      // Clears only the area drawn last frame, then empties the rect so this frame's drawTrail
      // calls rebuild it.
      if (overlayView.trailCanvas != null && !overlayView.dirtyRect.isEmpty()) {
        overlayView.trailCanvas.save();
        overlayView.trailCanvas.clipRect(
            overlayView.dirtyRect.left, overlayView.dirtyRect.top, overlayView.dirtyRect.right,
            overlayView.dirtyRect.bottom, Region.Op.REPLACE);
        overlayView.trailCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        overlayView.trailCanvas.restore();
      }
      view.dirtyRect.setEmpty();

      // Update each trail.
      TrailManager manager = view.trailManager;
      long currentTime = SystemClock.uptimeMillis();

      Iterator<List<TrailPoint>> iter = manager.activeTrails.iterator();
      while (iter.hasNext()) {
        List<TrailPoint> trail = iter.next();
        // Removing through the iterator keeps the iteration over activeTrails valid.
        if (manager.drawAndPrune(trail, this, currentTime)) {
          iter.remove();
        }
      }
      boolean noMoreTrails = manager.activeTrails.isEmpty();

      // trailsById trails are drawn and pruned only when keyedTrailsEnabled is set.
      if (manager.keyedTrailsEnabled) {
        for (int i = 0; i < manager.trailsById.size(); i++) {
          List<TrailPoint> trail = manager.trailsById.valueAt(i);
          if (manager.drawAndPrune(trail, this, currentTime)) {
            manager.trailsById.remove(manager.trailsById.keyAt(i));
            i--;
          }
        }

        noMoreTrails = (noMoreTrails && manager.trailsById.size() == 0);
      }

      // Trigger a repaint.
      view.invalidate(view.dirtyRect);

      // While any trail remains, the renderer reposts every ONE_FRAME (25 ms). The delegate is
      // told each time a pass ends with no trails left.
      if (!noMoreTrails) {
        view.postDelayed(this, ONE_FRAME);
      } else if (view.delegate != null) {
        view.delegate.onTrailDisappear();
      }
    }
  }

  // Width of trail.
  public int trailWidth;
  // Initial alpha for trail.
  public int trailAlpha;
  // Number of segments in tail (ending) part of trail.
  public int tailLength;
  // Per-segment alpha decrease for tail part of trail.
  public float alphaStep;
  // Per-segment width decrease for tail part of trail.
  public float widthStep;

  // Alpha-only backbuffer the trail is drawn into.
  private Bitmap trailBitmap;
  public Canvas trailCanvas;
  public final Paint trailPaint;
  // Paint used to draw trail bitmap in color.
  private Paint filterPaint;
  // Area that contains the trail.
  public final Rect dirtyRect;
  public Delegate delegate;
  public TrailManager trailManager;
  public final TrailRenderer renderer;

  public GestureOverlayView(Context context) {
    super(context);
    trailPaint = new Paint();
    filterPaint = new Paint();
    dirtyRect = new Rect();
    renderer = new TrailRenderer();
    readAttributes(context, null);
  }

  public GestureOverlayView(Context context, AttributeSet attributes) {
    super(context, attributes);
    trailPaint = new Paint();
    filterPaint = new Paint();
    dirtyRect = new Rect();
    renderer = new TrailRenderer();
    readAttributes(context, attributes);
  }

  public GestureOverlayView(Context context, AttributeSet attributes, int defaultStyle) {
    super(context, attributes, defaultStyle);
    trailPaint = new Paint();
    filterPaint = new Paint();
    dirtyRect = new Rect();
    renderer = new TrailRenderer();
    readAttributes(context, attributes);
  }

  @Override
  public void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
    ensureBitmap(newWidth, newHeight);
  }

  /**
   * Makes sure that there is a bitmap with given size to serve as backbuffer for this.
   */
  final void ensureBitmap(int width, int height) {
    // Reallocates only on a real size change, and the old trail contents are lost. A zero width or
    // height keeps the current bitmap.
    if (width > 0 && height > 0 && (trailBitmap == null || trailBitmap.getWidth() != width
        || trailBitmap.getHeight() != height)) {
      // Only create a 1-channel alpha bitmap to minimize memory use.
      trailBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
      trailCanvas = new Canvas(trailBitmap);
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (trailBitmap != null) {
      // Only the dirty area changed, so the blit is clipped to it.
      canvas.clipRect(dirtyRect);
      // filterPaint turns the alpha-only bitmap into the content color.
      canvas.drawBitmap(trailBitmap, 0, 0, filterPaint);
    }
  }

  /**
   * Reads settings from resource.
   */
  private final void readAttributes(Context context, AttributeSet attrs) {
    // Trail width: read gesture track width in dp and convert to pixels.
    float density = getResources().getDisplayMetrics().density;
    // The default is 13 dp. At density 2.0 that gives a 26 px trail.
    trailWidth = (int) (density * ModifierUtils.getIntAttribute(
        context, attrs, null, "gesture_track_width_dp", 13));

    trailAlpha = ModifierUtils.getIntAttribute(
        context, attrs, null, "gesture_track_alpha", 250);

    int defaultColor = ModifierUtils.getColorAttribute(
        context, attrs, "gesture_track_color", -1118482);

    // Tail length is 20 segments, scaled by the screen width relative to 480 pixels.
    DisplayMetrics metrics = PrivateFieldChecker.getDisplayMetrics(context);
    // A width of 1080 px with a 2 px dimension gives 4.5. That makes tailLength 90, alphaStep
    // about 0.89 and widthStep about 0.44.
    float smallLength =
        getResources().getDimensionPixelSize(R.dimen.short_segment_length) * (metrics.widthPixels
        / 480.0f);
    tailLength = (int) (20.0f * smallLength);
    alphaStep = (4.0f) / smallLength;
    widthStep = (4.0f / 2.0f) / smallLength;

    setWillNotDraw(false);
    trailPaint.setAntiAlias(true);
    trailPaint.setStyle(Paint.Style.STROKE);
    trailPaint.setStrokeCap(Paint.Cap.ROUND);
    trailPaint.setStrokeJoin(Paint.Join.ROUND);
    // SRC makes each stroke replace the backbuffer alpha under it instead of blending, so
    // overlapping segments do not build up.
    trailPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    setContentColor(defaultColor);
  }

  @Override
  public void setContentColor(int color) {
    // Fill the trail with uniform color.
    ColorMatrix matrix = new ColorMatrix(new float[] {
        0, 0, 0, 0, ((color >> 16) & 0xff), 0, 0, 0, 0, ((color >> 8) & 0xff), 0, 0, 0, 0,
        (color & 0xff), 0, 0, 0, 1, 0 });
    filterPaint.setColorFilter(new ColorMatrixColorFilter(matrix));
  }
}
