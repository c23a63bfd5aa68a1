/*
 * Draws a single line of text itself instead of through TextView's layout, keeping the string in
 * its own field and fitting it to the space it gets. onMeasure measures the text bounds once per
 * requestLayout and sizes the view from them. onLayout picks a horizontal offset and scale from
 * the gravity and scale mode, plus a baseline that centers the font vertically, and onDraw only
 * applies those values. setText and requestLayout mark the measurement stale.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import unnamed.KeyboardMode;
import unnamed.KeyboardModeSwitchMap;

// ====================================================================================================
// Class: com.google.android.apps.inputmethod.libs.framework.keyboard.widget.AutoCenterScaleTextView
// Super Class: android.widget.TextView
// Interfaces: []
// ====================================================================================================

public class AutoCenterScaleTextView extends TextView {

    // --- Fields ---
    private String rawText;
    private Rect textBounds;
    private boolean needsMeasure;
    private float minScale;
    private double textWidth;
    private float textOffsetX;
    private String displayText;
    /**
     * Selects, through KeyboardModeSwitchMap, which of onLayout's three fitting cases applies to
     * text wider than the space; subclasses set it in their constructors.
     */
    int scaleMode;
    private float textOffsetY;
    private float scaleY;
    private Paint.FontMetrics fontMetrics;
    private float scaleX;

    // --- Constructors ---

    public AutoCenterScaleTextView(Context context) {
        this(((Context) (context)), null);
    }

    public AutoCenterScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fontMetrics = new Paint.FontMetrics();
        scaleMode = KeyboardMode.MODE_FIRST;
        minScale = 0.0F;
        textBounds = new Rect();
        setCompoundDrawables(null, null, null, null);
    }

    // --- Methods ---

    protected final void setMinScale(float scale) {
        // Capped at 1 but not floored, so a ratio above 1 simply forbids shrinking below full
        // size.
        minScale = Math.min(scale, 1.0F);
    }

    // --- Overrides ---

    @Override
    public CharSequence getText() {
        return rawText;
    }

    @Override
    public float getTextScaleX() {
        return scaleX;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint textpaint = getPaint();
        textpaint.setColor(getCurrentTextColor());
        canvas.save();
        canvas.translate(getScrollX(), getScrollY());
        // Scaling about (0, textOffsetY) before the offset translate keeps the baseline at
        // textOffsetY while the glyphs and the x offset shrink together.
        canvas.scale(scaleX, scaleY, 0.0F, textOffsetY);
        canvas.translate(textOffsetX, textOffsetY);
        canvas.drawText(displayText, 0.0F, 0.0F, textpaint);
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int availableWidth = right - left - paddingLeft - paddingRight;
        int availableHeight = bottom - top - paddingTop - paddingBottom;
        int gravity = getGravity();
        int leftAlignedX = paddingLeft - textBounds.left;
        int centeredX = (int) ((double) paddingLeft + ((double) availableWidth - textWidth)
                / 2D) - textBounds.left;
        // Text narrower than the space is drawn at full size, left-aligned only for LEFT gravity
        // and centered otherwise.
        if (textWidth < (double) availableWidth) {
            textOffsetX = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) != Gravity.LEFT ? centeredX : leftAlignedX;
            scaleX = 1.0F;
            scaleY = 1.0F;
        } else {
            // For wider text, case 1 keeps full size and, unless gravity is LEFT, centers it so it
            // overflows both sides; case 2 shrinks only the width and case 3 shrinks both axes.
            // For example, 80 px free for 100 px of text gives scale 0.8, while 200 px of text
            // with minScale 0.5 stops at 0.5 and overflows.
            switch (KeyboardModeSwitchMap.switchMap[scaleMode - 1]) {
                case 1:
                    scaleX = 1.0F;
                    scaleY = 1.0F;
                    if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) != Gravity.LEFT) {
                        leftAlignedX = centeredX;
                    }
                    textOffsetX = leftAlignedX;
                    break;
                case 2:
                    scaleX = Math.max(availableWidth / (float) textWidth, minScale);
                    scaleY = 1.0F;
                    textOffsetX = leftAlignedX;
                    break;
                case 3:
                    scaleX = Math.max(availableWidth / (float) textWidth, minScale);
                    scaleY = scaleX;
                    textOffsetX = leftAlignedX;
                    break;
            }
        }
        // Centers the font's full top-to-bottom height, top being negative: 40 px free with top
        // -30 and bottom 8 gives (40 - 38) / 2 + 30 = 31 for the baseline, plus the top padding.
        textOffsetY = (int) (((float) availableHeight - (fontMetrics.bottom - fontMetrics.top))
                / 2.0F - fontMetrics.top) + paddingTop;
        // Text is shortened only when an ellipsize mode is set and the scale has been clamped at
        // minScale; the allowed width is in unscaled pixels, so 80 px at scale 0.5 allows 160.
        if (getEllipsize() == null || scaleX > minScale) {
            displayText = rawText;
        } else {
            displayText = TextUtils.ellipsize(rawText, getPaint(), availableWidth / scaleX, getEllipsize()).toString();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth;
        int maxHeight;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Bounds are recomputed only after requestLayout set the flag, so repeated measure passes
        // reuse them.
        if (needsMeasure) {
            TextPaint textpaint = getPaint();
            textpaint.getFontMetrics(fontMetrics);
            String s = rawText;
            Paint.FontMetrics fontmetrics = fontMetrics;
            Rect rect = textBounds;
            int codePointCount = Character.codePointCount(s, 0, s.length());
            double plainWidth = textpaint.measureText(s);
            double paddedWidth = textpaint.measureText(new StringBuilder(String.valueOf(s).length() + 1 + String.valueOf("\u200b")
                    .length()).append(s).append("\u200b").toString());
            // A single code point whose advance with a zero-width space appended stays under 1.5
            // times its plain advance uses the tight glyph bounds. A single code point that grows
            // more spans the padded advance. All other text, empty included, spans its plain
            // advance, and these last two use the font's top and bottom.
            if (codePointCount == 1 && paddedWidth < 1.5D * plainWidth) {
                textpaint.getTextBounds(s, 0, s.length(), rect);
            } else if (codePointCount == 1) {
                rect.set(0, (int) Math.ceil(fontmetrics.top), (int) Math.ceil(paddedWidth), (int) Math.ceil(fontmetrics.bottom));
            } else {
                rect.set(0, (int) Math.ceil(fontmetrics.top), (int) Math.ceil(plainWidth), (int) Math.ceil(fontmetrics.bottom));
            }
            textWidth = textBounds.width();
            needsMeasure = false;
        }
        double desiredWidth = textWidth + getPaddingLeft() + getPaddingRight();
        double desiredHeight = Math.ceil(((getPaddingTop() + getPaddingBottom()) - fontMetrics.top) + fontMetrics.bottom);
        // getMaxWidth, getMinimumWidth and their height forms are used from SDK 16 on; earlier
        // versions, and a negative maximum, mean no upper limit.
        if (Build.VERSION.SDK_INT >= 16 && getMaxWidth() >= 0) {
            maxWidth = getMaxWidth();
        } else {
            maxWidth = 0x7fffffff;
        }
        if (Build.VERSION.SDK_INT >= 16 && getMaxHeight() >= 0) {
            maxHeight = getMaxHeight();
        } else {
            maxHeight = 0x7fffffff;
        }
        double boundedWidth = Math.min(Math.max(desiredWidth, Build.VERSION.SDK_INT < 16 ?
                            getSuggestedMinimumWidth() :
                            getMinimumWidth()), maxWidth);
        double boundedHeight = Math.min(Math.max(desiredHeight, Build.VERSION.SDK_INT < 16 ?
                            getSuggestedMinimumHeight() :
                            getMinimumHeight()), maxHeight);
        int measuredWidth = (int) boundedWidth;
        int measuredHeight = (int) boundedHeight;
        setMeasuredDimension(resolveSize(widthMode, widthSize, measuredWidth), resolveSize(heightMode, heightSize, measuredHeight));
    }

    /**
     * EXACTLY takes the parent's size, AT_MOST the smaller of it and the desired size, and any
     * other mode the desired size.
     */
    private static int resolveSize(int mode, int size, int desired) {
        int result;
        switch (mode) {
            case MeasureSpec.UNSPECIFIED:
                result = desired;
                break;
            default:
                result = desired;
                break;
            case MeasureSpec.EXACTLY:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(desired, size);
                break;
        }
        return result;
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // Any layout request, from this class or a superclass setter, makes the next onMeasure
        // measure the text again.
        needsMeasure = true;
        invalidate();
    }

    @Override
    public void setText(CharSequence charsequence, android.widget.TextView.BufferType buffertype) {
        String s;
        if (charsequence == null) {
            // Null becomes the empty string, so rawText is never null once set; TextView's own
            // text buffer is not updated.
            s = "";
        } else {
            s = charsequence.toString();
        }
        rawText = s;
        displayText = rawText;
        requestLayout();
    }

}

// ====================================================================================================
// END OF FILE: com/google/android/apps/inputmethod/libs/framework/keyboard/widget/AutoCenterScaleTextView.java
// ====================================================================================================
