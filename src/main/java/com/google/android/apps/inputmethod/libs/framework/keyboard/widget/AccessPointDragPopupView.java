/*
 * A frame whose drag view is moved to follow a touch. onDragMove turns an absolute touch point
 * into a position using the down point and touch offset. applyPosition then places the drag view
 * so that the stored corner of the icon bounds lands on that position. Positions take effect only
 * after a layout with nonzero size has reset translation and captured the icon bounds; until then
 * posX and posY hold the position for that layout to apply.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.apps.inputmethod.libs.framework.R;

import java.util.Stack;

import unnamed.ViewUtils;

public class AccessPointDragPopupView extends FrameLayout {
    private boolean positioned;
    public View dragView;
    private int dragViewId;
    public float posX;
    public float posY;
    public int touchOffsetX;
    public int touchOffsetY;
    public float downX;
    public float downY;
    public boolean dragEnabled;
    public ImageView iconView;
    public final int focusAnimateViewId;
    public final Stack<View> viewStack = new Stack<>();
    public final Rect bounds = new Rect();
    private Rect iconBounds = new Rect();

    public AccessPointDragPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both ids are read as raw attributes with no namespace. A missing drag_view falls back to
        // the icon itself.
        focusAnimateViewId = attrs.getAttributeResourceValue(null, "focus_animate_view", 0);
        dragViewId = attrs.getAttributeResourceValue(null, "drag_view", R.id.access_point_icon);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dragView = findViewById(dragViewId);
        iconView = (ImageView) findViewById(R.id.access_point_icon);
        iconView.setImageAlpha(getContext().getResources().getInteger(2131689477));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // A zero-size layout clears positioned, so the next nonzero layout captures the icon
        // bounds again and reapplies the stored position.
        if ((getHeight() == 0) || (getWidth() == 0)) {
            positioned = false;

        } else if (!positioned) {
            positioned = true;
            dragView.setTranslationX(0);
            dragView.setTranslationY(0);

            // Compute the icon view's bounds into iconBounds.
            ViewUtils.getBounds(iconView, null, iconBounds);
            applyPosition(posX, posY);
        }
    }

    public final void onDragMove(float absX, float absY) {
        // downX, downY and the touch offsets must be set before a drag. Example: down at 100,
        // offset 20 and touch at 150 give posX 70.
        posX = absX - downX + touchOffsetX;
        posY = absY - downY + touchOffsetY;
        applyPosition(posX, posY);
    }

    public final void applyPosition(float rawX, float rawY) {
        // Before positioning the view is not moved; onLayout later applies posX and posY.
        if (positioned) {
            dragView.setX(rawX - iconBounds.left);
            dragView.setY(rawY - iconBounds.top);
        }
    }
}
