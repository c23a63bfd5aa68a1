/*
 * Draws an asterisk of four lines inside the shape's bounds from rect(): both corner-to-corner
 * diagonals, then a horizontal and a vertical line through the center. Every line uses the
 * caller's paint.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.shapes.RectShape;

public final class CrossRectShape extends RectShape {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        RectF rect = rect();
        canvas.drawLine(rect.left, rect.top, rect.right, rect.bottom, paint);
        canvas.drawLine(rect.left, rect.bottom, rect.right, rect.top, paint);

        float midX = (rect.left + rect.right) / 2.0F;
        float midY = (rect.top + rect.bottom) / 2.0F;
        canvas.drawLine(rect.left, midY, rect.right, midY, paint);
        canvas.drawLine(midX, rect.top, midX, rect.bottom, paint);
    }

}
