package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;

import com.google.android.apps.inputmethod.libs.handwriting.keyboard.IStrokeRenderer;
import com.google.android.libraries.handwriting.base.Stroke$Point;

import java.util.Map;

/**
 * StrokeRenderer draws the handwriting stroke onto a canvas.
 */
public final class StrokeRenderer implements IStrokeRenderer {

    // Painter for the stroke, including the filled circles at its start and end.
    private final Paint paint;

    // An internal instance of RectF to track dirty rectangles.
    private final RectF dirtyRect;

    // Internal storage used by draw methods.
    private final Path path;

    /**
     * Width scale. Value of 1 indicates the original rendering scale. It is applied to the
     * estimated stroke width.
     */
    private float widthScale;

    // Thickness estimator.
    private final WidthEstimator widthEstimator;

    // Caches stroke widths from width estimator.
    private final Map widthCache;

    // Accumulates the distances between consecutive input points.
    private float distanceSum;

    /**
     * The last two drawn points. The next curve uses lastPoint as its control point, and the
     * midpoint of previousPoint and lastPoint as its start.
     */
    private Stroke$Point previousPoint;
    private Stroke$Point lastPoint;
 
    public StrokeRenderer(Context context) {
	// Creates and configures the painter.
	this.paint = new Paint();
	this.paint.setAntiAlias(true);
	this.paint.setStyle(Paint.Style.STROKE);
	this.paint.setStrokeCap(Paint.Cap.ROUND);
	this.paint.setStrokeJoin(Paint.Join.ROUND);
	this.paint.setColor(Color.WHITE);
	// SRC mode writes the paint's color and alpha straight into the destination pixels instead of
	// blending with what is already there.
	this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
	
	// Creates internal storage
	this.dirtyRect = new RectF();
	this.path = new Path();
	
	// Constructs the width estimator and stroke width cache.
	this.widthEstimator =  new WidthEstimator(context);
	this.widthCache = MapFactory.newHashMap();
	
	// Initializes the width scale.
        this.widthScale = 1.0f;
    }

    /**
     * Sets the color of the stroke.
     */
    @Override
    public void setStrokeColor(int color) {
        paint.setColor(color);
    }

    /**
     * Sets the stroke alpha value. The alpha value is expected to be between 0 (transparent) and
     * 255 (opaque), inclusive.
     */
    @Override
    public void setAlpha(int alpha) {
      paint.setAlpha(alpha);
    }

    @Override
    public void setMinWidth(float minWidth) {
      widthEstimator.minWidth = minWidth;
    }

    @Override
    public void setMaxWidth(float maxWidth) {
      widthEstimator.maxWidth = maxWidth;
    }

    /**
     * Calculates the distance between pts at p1 and p2.
     */
    private static float distance(Stroke$Point point1, Stroke$Point point2) {
      return (float) Math.sqrt((point1.x - point2.x) * (point1.x - point2.x)
	  + (point1.y - point2.y) * (point1.y - point2.y));
    }

    /**
     * Handles drawing of pen down phase.
     */
    @Override
    public RectF drawPenDown(Stroke$Point point, Canvas canvas) {
        RectF dirtyRectangle = this.dirtyRect;
		
	// Resets the distance sum and used points
        this.distanceSum = 0.0f;
        // Both are set to the pen-down point, so the first curve starts at that point: the
        // midpoint of a zero-length segment.
        this.lastPoint = this.previousPoint = point;

	// Updates the stroke width
	widthEstimator.reset();

	float width;
	// Widths are cached per point object. On a hit the cached width is reused, and the estimator
	// does not produce a new value for that point.
	if (widthCache.containsKey(point)) {
	  width = ((Float) widthCache.get(point)).floatValue();
        } else {
	    width = widthEstimator.estimateWidth(point);
          widthCache.put(point, Float.valueOf(width));
        }
        // The cache holds unscaled widths, so a new widthScale takes effect without clearing the
        // cache.
        width *= widthScale;

	// Resets the dirty rectangle
        dirtyRectangle.set(point.x, point.y, point.x, point.y);
        // A negative inset grows the rectangle by half the width on every side. For example, width
        // 8 at (10, 10) gives (6, 6)-(14, 14).
        dirtyRectangle.inset(-width / 2.0f, -width / 2.0f);

	// Clips the canvas to the dirty rectangle
        canvas.clipRect(dirtyRectangle, Region.Op.REPLACE);
        // The paint is shared between filled dots and stroked curves, so the style must be set
        // before every draw.
        paint.setStyle(Paint.Style.FILL);
	canvas.drawCircle(point.x, point.y, width / 2.0f, paint);
        return dirtyRectangle;
    }

    /**
     * Handles drawing of pen move phase.
     */
    @Override
    public RectF drawPenMove(Stroke$Point point, Canvas canvas) {
        // Updates the width estimator and stroke width cache
	widthEstimator.estimateWidth(point);
	
	float width;
	if (widthCache.containsKey(point)) {
	  width = ((Float) widthCache.get(point)).floatValue();
        } else {
	    width = widthEstimator.estimateWidth(point);
	  widthCache.put(point, Float.valueOf(width));
	}
	
	// Distance is measured from the last drawn point, not the last input point. Skipped points
	// therefore do not move the reference point.
	float distance = distance(lastPoint, point);
        this.distanceSum += distance;
	
        RectF dirtyRectangle;
	// Skips the point while it is both close to and soon after the last drawn point.
	if (distance < 5.0f && point.time - this.lastPoint.time < 20.0f) {
          // A null rectangle tells the caller that nothing was drawn for this point.
          dirtyRectangle = null;
        } else {
          width *= this.widthScale;

	  // Draws a quadratic curve from the midpoint of the previous segment to the midpoint of
	  // the current one, with the last drawn point as control point.
	  float control1x = (lastPoint.x + previousPoint.x) / 2.0f;
	  float control1y = (lastPoint.y + previousPoint.y) / 2.0f;
	  float end1x = (point.x + lastPoint.x) / 2.0f;
	  float end1y = (point.y + lastPoint.y) / 2.0f;
			

	  // Calculates the bounding rectangle for dirty-rectangle tracking
          dirtyRectangle = this.dirtyRect;
          // A quadratic curve stays inside the triangle formed by its start, control and end
          // points, so the box around those three points bounds it.
          dirtyRectangle.set(Math.min(Math.min(control1x, end1x), lastPoint.x), 
              Math.min(Math.min(control1y, end1y), lastPoint.y), 
              Math.max(Math.max(control1x, end1x), lastPoint.x), 
              Math.max(Math.max(control1y, end1y), lastPoint.y));

          dirtyRectangle.inset(-width / 2.0f, -width / 2.0f);
          paint.setStrokeWidth(width);

	  // Draws
          canvas.clipRect(dirtyRectangle, Region.Op.REPLACE);
          this.path.reset();
          this.path.moveTo(control1x, control1y);
          this.path.quadTo(lastPoint.x, lastPoint.y, end1x, end1y);
          this.paint.setStyle(Paint.Style.STROKE);
          canvas.drawPath(this.path, this.paint);
	  
	  // The points shift only after a draw, so a skipped point never becomes a control point.
	  previousPoint = lastPoint;
	  lastPoint = point;
        }
        return dirtyRectangle;
    }

    @Override
    public RectF drawPenUp(Stroke$Point point, Canvas canvas) {
        // Update the width estimator
        widthEstimator.estimateWidth(point);
        
        // On pen up, a straight line joins the last drawn point to the final point.
        float x = lastPoint.x;
        float y = lastPoint.y;
        float xend = point.x;
        float yend = point.y;
        RectF dirtyRectangle = this.dirtyRect;

        float strokeWidth;
        if (widthCache.containsKey(point)) {
          strokeWidth = ((Float) widthCache.get(point)).floatValue();
        } else {
            strokeWidth = widthEstimator.estimateWidth(point);
          widthCache.put(point, Float.valueOf(strokeWidth));
        }

        strokeWidth *= widthScale;
          
        distanceSum += distance(point, lastPoint);
 
       // If the total travel does not exceed the midpoint of the min and max widths, the stroke is
       // drawn as a dot. For example, min 2 and max 10 give 6, so a travel of 6 or less gives a
       // dot.
       float defaultWidth = (widthEstimator.minWidth + widthEstimator.maxWidth) / 2.0f;
       if (distanceSum > defaultWidth) {
          dirtyRectangle.set(Math.min(x, xend), Math.min(y, yend), Math.max(x, xend), Math.max(y, yend));
          dirtyRectangle.inset(-strokeWidth / 2.0f, -strokeWidth / 2.0f);
          canvas.clipRect(dirtyRectangle, Region.Op.REPLACE);
          this.paint.setStrokeWidth(strokeWidth);
          this.paint.setStyle(Paint.Style.STROKE);
          canvas.drawLine(x, y, xend, yend, paint);
        } else {
          // The dot size ignores pressure. It is the default width times the scale, for example 6
          // * 1.5 = 9.
          float dotSize = defaultWidth * widthScale;
          dirtyRectangle.set(point.x, point.y, point.x, point.y);
          dirtyRectangle.inset(-dotSize / 2.0f, -dotSize / 2.0f);
          canvas.clipRect(dirtyRectangle, Region.Op.REPLACE);
          this.paint.setStyle(Paint.Style.FILL);
          canvas.drawCircle(point.x, point.y, dotSize / 2.0f, paint);
       }
       return dirtyRectangle;
    }

    @Override
    public void setWidthScale(float scale) {
      this.widthScale = scale;
    }
 
    @Override
    public void reset() {
      // Only the scale, the cache and the pressure curve are reset here. The smoothing state is
      // reset on each pen down.
      this.widthScale = 1.0f;
      this.widthCache.clear();
      this.widthEstimator.pressureCurve.reset();
    }
}
