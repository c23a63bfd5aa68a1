package com.google.android.apps.inputmethod.libs.handwriting.keyboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.google.android.libraries.handwriting.base.Stroke;
import com.google.android.libraries.handwriting.base.Stroke$Point;
import com.google.android.libraries.handwriting.base.StrokeList;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.AttributeReader;
import unnamed.StrokeRenderer;

/** View placed on top of a keyboard view that draws handwriting strokes. */
public class HandwritingOverlayView extends RelativeLayout {
  /** Stroke drawing facility. */
  private final IStrokeRenderer strokeRenderer;

  /**
   * Backing bitmap. It has some capacity ({@link #ensureBitmap})
   * that can be larger than the view's size, but only a part of it of view size
   * will be drawn on the screen.
   */
  private Bitmap bitmap;

  /** Backing canvas. */
  private Canvas bitmapCanvas;

  /** Peak stroke width. */
  private float maxStrokeWidth = 10f;

  /** Minimum stroke width. */
  private float minStrokeWidth = 5f;

  /** Fade out time, in millisecond. */
  private int fadeoutTime = 0;

  /** A rectangle reused for invalidation. */
  private final Rect dirtyRect = new Rect();

  /** The listener for receiving notifications when layout changes. */
  private HandwritingOverlayView$OnLayoutChangedListener layoutListener;

  public HandwritingOverlayView(Context context) {
    this(context, null);
  }

  public HandwritingOverlayView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public HandwritingOverlayView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // The renderer has to exist before the width and color setters below use it.
    strokeRenderer = new StrokeRenderer(context);
    maxStrokeWidth = AttributeReader.readDimensionAttribute(context, attrs, null,
        "max_stroke_width", maxStrokeWidth);
    minStrokeWidth = AttributeReader.readDimensionAttribute(context, attrs, null,
        "min_stroke_width", minStrokeWidth);
    fadeoutTime = AttributeReader.readIntAttribute(context, attrs, null, "fadeout_time", 0);
    // Pushes the attribute widths into the renderer. The fields keep the layout values, since the
    // setters do not update them.
    setMaxStrokeWidth(maxStrokeWidth);
    setMinStrokeWidth(minStrokeWidth);

    strokeRenderer.setStrokeColor(AttributeReader.readColorAttribute(context, attrs, null,
        "stroke_color", Color.WHITE));

    // A RelativeLayout skips onDraw by default. Without this the bitmap is never drawn.
    setWillNotDraw(false);
  }

  public void setOnLayoutChangedListener(HandwritingOverlayView$OnLayoutChangedListener layoutListener) {
    this.layoutListener = layoutListener;
  }

  /**
   * Returns the fadeout time read from the layout attributes.
   */
  public int getFadeoutTime() {
    return fadeoutTime;
  }

  /**
   * Returns the maximum stroke width the view will use to draw handwriting input.
   */
  public float getMaxStrokeWidth() {
    return maxStrokeWidth;
  }

  /**
   * Returns the minimum stroke width the view will use to draw handwriting input.
   */
  public float getMinStrokeWidth() {
    return minStrokeWidth;
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Grows the bitmap to the new size when it is too small.
    ensureBitmap();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (bitmap != null) {
      canvas.drawBitmap(bitmap, 0, 0, null);
    }
  }

  /**
   * Ensures a {@link #bitmap} that is at least the current size of the view and with a non-null
   * backing {@link #bitmapCanvas}.
   */
  private void ensureBitmap() {
    // At least 1 px, because Bitmap.createBitmap rejects zero sizes.
    int height = Math.max(getHeight(), 1);
    int width = Math.max(getWidth(), 1);
    // The bitmap only grows; the old content is copied into a larger one.
    if (bitmap == null && width > 0 && height > 0) {
      bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      bitmapCanvas = new Canvas(bitmap);
    } else if (bitmap.getWidth() < width || bitmap.getHeight() < height) {
      Bitmap oldBitmap = bitmap;
      bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      bitmapCanvas = new Canvas(bitmap);
      // Old ink is copied to the top-left of the larger bitmap. A shrink keeps the bigger bitmap,
      // and drawing is clipped by the view.
      bitmapCanvas.drawBitmap(oldBitmap, 0, 0, null);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Released on detach. ensureBitmap creates a new one on the next size change or draw call.
    bitmap = null;
    bitmapCanvas = null;
  }

  /** Clears the view of all strokes. */
  public void clear() {
    ensureBitmap();
    // REPLACE drops any earlier clip, so the whole bitmap is cleared.
    bitmapCanvas.clipRect(0, 0, bitmapCanvas.getWidth(), bitmapCanvas.getHeight(),
        Region.Op.REPLACE);
    bitmapCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
    invalidate();
    strokeRenderer.reset();
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // Listeners hear only about layouts that actually changed.
    if (changed && layoutListener != null) {
      layoutListener.onLayoutChanged();
    }
  }

  /**
   * Sets the largest width for strokes the view will draw.
   */
  public void setMaxStrokeWidth(float maxStrokeWidth) {
    strokeRenderer.setMaxWidth(maxStrokeWidth);
  }

  /**
   * Sets the smallest width for strokes the view will draw.
   */
  public void setMinStrokeWidth(float minStrokeWidth) {
    strokeRenderer.setMinWidth(minStrokeWidth);
  }

  /**
   * Draws the pen down portion for a given point within the current stroke.
   */
  public void drawPenDown(Stroke$Point p) {
    if (bitmapCanvas == null) {
      ensureBitmap();
    }
    RectF rect = strokeRenderer.drawPenDown(p, bitmapCanvas);
    if (rect != null) {
      invalidate(toDirtyRect(rect));
    }
  }

  /**
   * Draws the pen move portion for a given point within the current stroke.
   */
  public void drawPenMove(Stroke$Point p) {
    if (bitmapCanvas == null) {
      ensureBitmap();
    }
    RectF rect = strokeRenderer.drawPenMove(p, bitmapCanvas);
    if (rect != null) {
      invalidate(toDirtyRect(rect));
    }
  }

  /**
   * Draws the pen up portion for a given point within the current stroke.
   */
  public void drawPenUp(Stroke$Point p) {
    if (bitmapCanvas == null) {
      ensureBitmap();
    }
    RectF rect = strokeRenderer.drawPenUp(p, bitmapCanvas);
    if (rect != null) {
      invalidate(toDirtyRect(rect));
    }
  }

  // Returns a Rect equivalent to a RectF, sharing the same instance all the time.
  private Rect toDirtyRect(RectF src) {
    // Adding 1 before truncating rounds the right and bottom edges outward. Example: 10.2..20.7
    // becomes 10..21.
    dirtyRect.set((int) src.left, (int) src.top, (int) (src.right + 1), (int) (src.bottom + 1));
    return dirtyRect;
  }

  /**
   * Draws a set of individual strokes, and sets their alpha values so they can be faded out
   * later.
   */
  public void drawStrokes(StrokeList strokes, ArrayList<Integer> alphas) {
    // Redraw all strokes on the backing store.
    if (bitmapCanvas != null) {
      bitmapCanvas.clipRect(0, 0, bitmapCanvas.getWidth(), bitmapCanvas.getHeight(),
          Region.Op.REPLACE);
      bitmapCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
      int alphaIndex = 0;
      for (Stroke s : strokes) {
        // alphas must hold an entry for every stroke that is reached.
        int alpha = alphas.get(alphaIndex);
        if (alpha == 0) {
          alphaIndex++;
          continue;
        }
        strokeRenderer.setAlpha(alpha);
        // The width shrinks with the alpha. Example: alpha 128 gives a scale of about 0.5.
        float widthScale = alpha / 255.0f;
        strokeRenderer.setWidthScale(widthScale);
        Iterator<Stroke$Point> it = s.iterator();
        if (it.hasNext()) {
          Stroke$Point p = it.next();
          drawPenDown(p);
          while (it.hasNext()) {
            p = it.next();
            drawPenMove(p);
          }
          drawPenUp(p);
        }
        alphaIndex++;
      }
      // Restores full opacity and width for live drawing.
      strokeRenderer.setAlpha(255);
      strokeRenderer.setWidthScale(1.0f);
      invalidate();
    }
  }
}
