/*
 * Draws a CrossRectShape in a ShapeDrawable that fills the whole view. The drawable's stroke paint
 * is set up once in the constructor from the XML attributes line_width, line_color, dash_width and
 * dash_gap, and its bounds follow the view's size.
 */
package com.google.android.apps.inputmethod.libs.handwriting.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.View;

import unnamed.AttributeReader;
import unnamed.CrossRectShape;

public class MiView extends View {
    private final ShapeDrawable shapeDrawable = new ShapeDrawable();

    public MiView(Context context) {
        this(context, null);
    }

    public MiView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The defaults are a width of 1.0 and a color of -16777216 (opaque black, 0xFF000000).
        // Dash width and gap default to -1 so that the line stays solid unless both are given.
        float readDimensionAttribute = AttributeReader.readDimensionAttribute(context, attributeSet, null, "line_width", 1.0f);
        int readColorAttribute = AttributeReader.readColorAttribute(context, attributeSet, null, "line_color", -16777216);
        float readDimensionAttribute2 = AttributeReader.readDimensionAttribute(context, attributeSet, null, "dash_width", -1.0f);
        float readDimensionAttribute3 = AttributeReader.readDimensionAttribute(context, attributeSet, null, "dash_gap", -1.0f);
        Paint paint = this.shapeDrawable.getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(readDimensionAttribute);
        paint.setColor(readColorAttribute);
        // A dash is applied only when both values are positive; for example, dash_width 4 with no
        // dash_gap gives a solid line.
        if (readDimensionAttribute2 > 0.0f && readDimensionAttribute3 > 0.0f) {
            paint.setPathEffect(new DashPathEffect(new float[]{readDimensionAttribute2, readDimensionAttribute3}, 0.0f));
        }
        this.shapeDrawable.setShape(new CrossRectShape());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bounds are reset on every size change so the shape always spans 0..w by 0..h.
        this.shapeDrawable.setBounds(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.shapeDrawable.draw(canvas);
    }
}
