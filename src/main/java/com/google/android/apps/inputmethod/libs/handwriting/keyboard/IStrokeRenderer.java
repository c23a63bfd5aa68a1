/*
 * Declares a stroke renderer that draws pen-down, pen-move and pen-up points onto a canvas, each
 * returning a RectF, plus reset and setters for alpha, color, min and max width, and width scale.
 */
package com.google.android.apps.inputmethod.libs.handwriting.keyboard;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.google.android.libraries.handwriting.base.Stroke$Point;

public interface IStrokeRenderer {
    RectF drawPenDown(Stroke$Point point, Canvas canvas);

    RectF drawPenMove(Stroke$Point point, Canvas canvas);

    RectF drawPenUp(Stroke$Point point, Canvas canvas);

    void reset();

    void setAlpha(int alpha);

    void setMaxWidth(float maxWidth);

    void setMinWidth(float minWidth);

    void setStrokeColor(int color);

    void setWidthScale(float scale);
}
