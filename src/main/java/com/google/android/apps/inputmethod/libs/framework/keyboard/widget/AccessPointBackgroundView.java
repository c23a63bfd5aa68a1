/*
 * Shows a drawable, starts an animator when a press is released, and resizes its own layout params
 * to the drawable's intrinsic size. On release it copies the drawable bounds into pressedBounds
 * and starts a press animator loaded from resources. While that animator is started, drawable
 * state changes only set layoutPending and do not resize. The width offered during measurement
 * caps the resized width, and the height is scaled to keep the aspect ratio.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard.widget;

import android.animation.AnimatorInflater;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import unnamed.PressAnimatorListener;
import unnamed.PressBoundsEvaluator;
import unnamed.PressUpdateListener;

public class AccessPointBackgroundView extends ImageView {
    public Rect pressedBounds;
    public boolean layoutPending;
    private ValueAnimator pressAnimator;
    private int maxWidth;

    public AccessPointBackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccessPointBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The evaluator gets the ratio of two dimension resources. The animator also gets a
        // listener and an update listener, each built around this view.
        float xPaddingRatio = ((float) getResources().getDimensionPixelSize(2131492938)) /
            ((float) getResources().getDimensionPixelSize(2131492939));
        pressAnimator = (ValueAnimator) AnimatorInflater.loadAnimator(getContext(), 2131099648);
        pressAnimator.setEvaluator(new PressBoundsEvaluator(this, xPaddingRatio));
        pressAnimator.addListener(new PressAnimatorListener(this));
        pressAnimator.addUpdateListener(new PressUpdateListener(this));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Remember the offered width when the width is not fixed, to cap the size in resizeToDrawable().
        if (getLayoutParams().width < 0) {
            // The mask keeps the low 24 bits of the spec and drops the mode bits, so it equals the
            // offered size for any size under 16777216.
            maxWidth = 0xffffff & widthMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setPressed(boolean pressed) {
        if (pressed) {
            // Pressing again cancels a running release animation.
            if (pressAnimator.isStarted()) {
                pressAnimator.cancel();
            }

        } else if (isPressed()) {
            pressedBounds = getDrawable().copyBounds();
            pressAnimator.start();
        }
        super.setPressed(pressed);
    }

    /**
     * Resizing the view to the drawable is deferred while the press animation is running.
     */
    @Override
    protected void drawableStateChanged() {
        // When the resize is deferred, super.drawableStateChanged is skipped too, so the drawable
        // keeps its old state until resizeToDrawable runs.
        if (pressAnimator.isStarted()) {
            layoutPending = true;
        } else {
            resizeToDrawable();
        }
    }

    public final void resizeToDrawable() {
        layoutPending = false;
        Drawable drawable = getDrawable();
        // Sizes are read before and after super.drawableStateChanged, which pushes the new state
        // to the drawable and can change its intrinsic size.
        int oldWidth = drawable.getIntrinsicWidth();
        int oldHeight = drawable.getIntrinsicHeight();

        super.drawableStateChanged();
        int newWidth = drawable.getIntrinsicWidth();
        int newHeight = drawable.getIntrinsicHeight();

        // Example: maxWidth 100 and a 200x50 drawable give height (100/200)*50 = 25 and width 100.
        // While maxWidth is still 0, any positive width scales to 0x0, which becomes WRAP_CONTENT
        // below.
        if (newWidth > 0 && newWidth > maxWidth) {
            newHeight = (int) (((float) maxWidth / newWidth) * newHeight);
            newWidth = maxWidth;
        }

        // Layout params change only when the size changed, and a non-positive size falls back to
        // WRAP_CONTENT.
        if (oldWidth != newWidth || oldHeight != newHeight) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.width = (newWidth > 0) ? newWidth : ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = (newHeight > 0) ? newHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
            setLayoutParams(layoutParams);
        }
    }
}
