package com.google.android.apps.inputmethod.libs.framework.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.CandidateContainer;
import unnamed.FrameworkResourceIds;

/**
 * Input view whose height can be limited to what the parent allows when it
 * is not fullscreen.
 */
public class InputView extends FrameLayout {
    /**
     * The last measured height of this view.
     */
    private int lastMeasuredHeight = 0;

    /**
     * True whenever the input view should expand vertically when measured.
     */
    private boolean fullscreen = true;

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets whether or not the input view should expand vertically when measured. If this value is
     * false, the height is fixed to the limit given by the parent.
     *
     * @param fullscreen True if the input view should expand vertically when measured.
     */
    public void setFullscreen(boolean fullscreen) {
        // A layout pass is only requested on an actual change.
        if (this.fullscreen != fullscreen) {
            this.fullscreen = fullscreen;
            requestLayout();
        }
    }

    /**
     * @return The keyboard view holder for the given container, or null.
     */
    public KeyboardViewHolder getKeyboardViewHolder(CandidateContainer container) {
        // Other containers get null. Null is also returned when the view id is not in this
        // hierarchy.
        switch (container) {
            case HEADER:
                return (KeyboardViewHolder) findViewById(FrameworkResourceIds.KEYBOARD_HEADER_ID);
            case BODY:
                return (KeyboardViewHolder) findViewById(FrameworkResourceIds.KEYBOARD_BODY_ID);
            default:
                return null;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default measure runs first so children are measured. lastMeasuredHeight keeps this
        // content height, not the clamped height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Record the calculated size of this view.
        lastMeasuredHeight = getMeasuredHeight();

        // Fixes the height to what's passed to it.
        if (!fullscreen
                && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            // Only AT_MOST is clamped. For example, a limit of 600 with content of 400 reports
            // 600. EXACTLY and UNSPECIFIED keep the measured height.
            setMeasuredDimension(getMeasuredWidth(), MeasureSpec.getSize(heightMeasureSpec));
        }
    }

    /**
     * @return The last measured height of this view.
     */
    public int getLastMeasuredHeight() {
        return lastMeasuredHeight;
    }
}
