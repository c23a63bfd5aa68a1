/*
 * A horizontal bar of access point keys, followed by an optional overflow view and an expand key,
 * all sized to equal-width slots. setKeys reuses, creates or removes key views so that they take
 * the first child indices, ahead of the children present at inflation, and records them by id.
 * When the bar is expanded, the overflow view and the expand key are shown. Keys are then clipped
 * to the area before those views, using a rectangle computed in onLayout and applied in drawChild.
 * The expand key switches between a normal and an expanded key def built by setKeyData and chosen
 * by updateExpandedState.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.apps.inputmethod.libs.framework.R;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;
import com.google.android.apps.inputmethod.libs.framework.keyboard.ISoftKeyViewsHolder;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyView;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyView$Listener;

import java.util.List;

import unnamed.AccessPointInfo;
import unnamed.AccessPointKeyFactory;
import unnamed.IndexedMap;

public class AccessPointsBar extends LinearLayout implements ISoftKeyViewsHolder {
    private SoftKeyView$Listener keyViewListener;
    public View overflowView;
    public SoftKeyView expandKey;
    public boolean expanded;
    public final int keyLayoutId;
    /**
     * Number of fixed children counted at inflation; key views are the children before them.
     */
    public int baseChildCount;
    public int buttonWidth;
    /**
     * Number of key views in use; the children at indices below it are key views.
     */
    public int visibleCount;
    private int maxKeys;
    private int overflowLayoutId;
    private int overflowWidth;
    private float ratio;
    /**
     * The area key views may draw into while the bar is expanded; it is set in onLayout.
     */
    private Rect clipRect;
    private SoftKeyDef currentKeyDef;
    private SoftKeyDef normalKeyDef;
    private SoftKeyDef expandedKeyDef;
    public final IndexedMap<String, SoftKeyView> keyViewsById;
    public final IndexedMap<String, AccessPointInfo> keyDataById = new IndexedMap<>();
    public final AccessPointKeyFactory keyViewFactory;
    public final Rect tempRect = new Rect();
    public final Rect bounds = new Rect();
    public final String label;

    public AccessPointsBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        keyViewsById = new IndexedMap<>();
        ratio = 1.0f;
        clipRect = new Rect();
        TypedArray styledAttributes = null;
        try {
            // Defaults are no key layout, five keys and no overflow layout. The array is recycled
            // even if reading throws.
            styledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.AccessPointsBar, 0, 0);
            keyLayoutId = styledAttributes.getResourceId(R.styleable.AccessPointsBar_keyLayout, 0);
            maxKeys = styledAttributes.getInt(R.styleable.AccessPointsBar_maxKeys, 5);
            overflowLayoutId = styledAttributes.getResourceId(R.styleable.AccessPointsBar_overflowLayout, 0);
        } finally {
            if (styledAttributes != null) {
                styledAttributes.recycle();
            }
        }
        keyViewFactory = new AccessPointKeyFactory(context, attributeSet, false);
        label = context.getString(2131755248);
    }

    @Override
    protected void onMeasure(int i, int i2) {
        if (visibleCount > 0) {
            // The width is split into one slot per key plus one, and one more for the expand key.
            int size;
            int size2 = this.visibleCount + 1;
            if (expanded) {
                size = size2 + 1;
            } else {
                size = size2;
            }
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) getLayoutParams();
            // Integer.MIN_VALUE is the AT_MOST mode value, so an upper-bound spec is resolved
            // against the layout width. Other modes use the spec size as it is.
            if (MeasureSpec.getMode(i) == Integer.MIN_VALUE) {
                size2 = resolveSize(marginLayoutParams.width, i);
            } else {
                size2 = MeasureSpec.getSize(i);
            }
            // Example: three keys, not expanded, 400px and no margins give 400/4 = 100 per button.
            // Expanded with a 40px overflow view, the same bar gives (400-40)/5 = 72. Integer
            // division drops the remainder.
            int measuredWidth = ((size2 - (expanded ? overflowWidth : 0))
                    + ((marginLayoutParams.leftMargin + marginLayoutParams.rightMargin) / 2)) / size;
            // Child layout params are rewritten only when the width changes, and only for the key
            // views in keyViewsById plus the expand key when expanded.
            if (measuredWidth != buttonWidth) {
                buttonWidth = measuredWidth;
                size2 = keyViewsById.size();
                for (measuredWidth = 0; measuredWidth < size2; measuredWidth++) {
                    keyViewsById.valueAt(measuredWidth).getLayoutParams().width = buttonWidth;
                }
                if (expanded) {
                    expandKey.getLayoutParams().width = buttonWidth;
                }
            }
        } else {
            buttonWidth = 0;
        }
        super.onMeasure(i, i2);
    }

    @Override
    protected void onLayout(boolean z, int i, int i2, int i3, int i4) {
        super.onLayout(z, i, i2, i3, i4);
        if (visibleCount <= 0) {
            clipRect.setEmpty();
        } else if (!expanded) {
            clipRect.set(0, 0, getWidth(), getHeight());
        } else {
            View view;
            if (overflowView != null) {
                view = overflowView;
            } else {
                view = expandKey;
            }
            // Direction 1 is RTL, where the later children sit to the left of the keys. The clip
            // therefore runs from that view's right edge to the bar's right edge.
            if (getLayoutDirection() == 1) {
                clipRect.set(view.getRight(), 0, getWidth(), getHeight());
            } else {
                clipRect.set(0, 0, view.getLeft(), getHeight());
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        expanded = false;
        if (overflowLayoutId != 0) {
            overflowView = LayoutInflater.from(getContext()).inflate(overflowLayoutId, this, false);
            // Measuring with two zero (UNSPECIFIED) specs gives the overflow view's natural width,
            // which onMeasure subtracts as overflowWidth.
            overflowView.measure(0, 0);
            overflowView.setVisibility(GONE);
            overflowWidth = overflowView.getMeasuredWidth();
            addView(overflowView);
        }
        expandKey = keyViewFactory.createKeyView(this);
        expandKey.setVisibility(GONE);
        addView(expandKey);
        // The count is taken after both views are added, so setKeys can tell key views apart from
        // these fixed children.
        baseChildCount = getChildCount();
    }

    public final void setKeyData(AccessPointInfo accessPoint) {
        // Both expand key defs are built up front, and the current def resets to the normal one.
        normalKeyDef = keyViewFactory.createKeyDef(accessPoint, false, true);
        expandedKeyDef = keyViewFactory.createKeyDef(accessPoint, true, true);
        currentKeyDef = normalKeyDef;
        if (expanded) {
            expandKey.setSoftKeyDef(currentKeyDef);
        }
    }

    public final void setExpanded(boolean z) {
        // A call with the current value does nothing. The values 0 and 8 are VISIBLE and GONE.
        if (z != expanded) {
            expanded = z;
            expandKey.setSoftKeyDef(currentKeyDef);
            expandKey.setVisibility(expanded ? 0 : 8);
            if (overflowView != null) {
                int i;
                View view = overflowView;
                if (expanded) {
                    i = 0;
                } else {
                    i = 8;
                }
                view.setVisibility(i);
            }
        }
    }

    public final int setKeys(List<AccessPointInfo> list) {
        int i = 0;
        visibleCount = 0;
        keyViewsById.clear();
        keyDataById.clear();
        int keyCount;
        if (list != null) {
            keyCount = list.size();
        } else {
            keyCount = 0;
        }
        // These are the key views already present, at indices 0 to childCount-1.
        int childCount = getChildCount() - baseChildCount;
        int i2 = maxKeys;
        // Resets the expand key to its normal, deactivated def before the keys change.
        updateExpandedState(false);
        // A list longer than maxKeys shows one fewer key. For example, maxKeys 5 with 7 keys shows
        // 4, and with 5 keys shows 5.
        if (keyCount > maxKeys) {
            i2--;
        }
        while (i < keyCount && i < i2) {
            SoftKeyView keyView;
            // New views are inserted at index i, ahead of the fixed children, which keeps key
            // views first.
            if (childCount <= i) {
                keyView = keyViewFactory.createKeyView(this);
                addView(keyView, i);
            } else {
                keyView = (SoftKeyView) getChildAt(i);
            }
            AccessPointInfo accessPoint = list.get(i);
            keyView.setSoftKeyDef(keyViewFactory.createKeyDef(accessPoint, false, true));
            keyView.setActivated(false);
            keyViewsById.put(accessPoint.id, keyView);
            keyDataById.put(accessPoint.id, accessPoint);
            visibleCount++;
            i++;
        }
        // Surplus key views, from i up to the old key count, are removed; the fixed children after
        // them stay.
        if (i < childCount) {
            removeViews(i, childCount - i);
        }
        requestLayout();
        // Returns the number of keys shown, which can be less than the list size; a null list
        // shows none.
        return visibleCount;
    }

    public final void updateExpandedState(boolean z) {
        SoftKeyDef softKeyDef;
        if (z) {
            softKeyDef = expandedKeyDef;
        } else {
            softKeyDef = normalKeyDef;
        }
        currentKeyDef = softKeyDef;
        if (expanded) {
            expandKey.setSoftKeyDef(currentKeyDef);
        }
        // The activated state follows z even while collapsed, but the key's def changes only when
        // the bar is expanded.
        expandKey.setActivated(z);
    }

    /**
     * Makes each direct child with the access_points_visibility_group id visible and hides every
     * other direct child; hideMatchingChildren does the reverse. Neither method looks below direct
     * children.
     */
    public static void showMatchingChildren(ViewGroup viewGroup) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            int i2;
            if (childAt.getId() == R.id.access_points_visibility_group) {
                i2 = 0;
            } else {
                i2 = 8;
            }
            childAt.setVisibility(i2);
        }
    }

    public static void hideMatchingChildren(ViewGroup viewGroup) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            int i2;
            if (childAt.getId() == R.id.access_points_visibility_group) {
                i2 = 8;
            } else {
                i2 = 0;
            }
            childAt.setVisibility(i2);
        }
    }

    /**
     * Returns 0 for a view that is not VISIBLE. With z, it takes the distance from edge i to the
     * view's right edge plus half a button, scales it by f and negates it. Without z, it scales
     * the view's left edge plus half a button by f. Example: buttonWidth 100, left 200 and f 0.5
     * give 125; with z, i 1000 and right 800 give -125.
     */
    public final float computeOffset(View view, int i, boolean z, float f) {
        if (view.getVisibility() != 0) {
            return 0.0f;
        }
        if (z) {
            return (((float) (i - view.getRight())) + (((float) buttonWidth) / 2.0f)) * (-f);
        }
        return f * (((float) view.getLeft()) + (((float) buttonWidth) / 2.0f));
    }

    @Override
    public void setSoftKeyViewListener(SoftKeyView$Listener softKeyViewListener) {
        // Only the expand key and the factory receive the new listener here; key views already
        // built are left as they are.
        if (softKeyViewListener != keyViewListener) {
            expandKey.setKeyViewListener(softKeyViewListener);
            keyViewFactory.softKeyViewListener = softKeyViewListener;
            keyViewListener = softKeyViewListener;
        }
    }

    @Override
    public void setRatio(float f, float f2) {
        float f3 = ratio;
        ratio = f * f2;
        // Work is done only when the product f*f2 changes; ratio starts at 1.
        if (f3 != this.ratio) {
            expandKey.applyRatio(ratio);
            this.keyViewFactory.ratio = this.ratio;
        }
    }

    public final int indexOfKey(SoftKeyView softKeyView) {
        int indexOfChild = indexOfChild(softKeyView);
        // Returns -1 for children after the key views and for views not in the bar, since
        // indexOfChild then gives -1.
        return indexOfChild < visibleCount ? indexOfChild : -1;
    }

    public final View getVisibleChild(int i) {
        return (i < 0 || i >= visibleCount) ? null : getChildAt(i);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View view, long j) {
        boolean drawn;
        // A collapsed bar clips nothing. When expanded, only key views are clipped to clipRect,
        // and the save and restore keep the clip from reaching the other children.
        if (!expanded) {
            return super.drawChild(canvas, view, j);
        }
        int indexOfChild = indexOfChild(view);
        if (indexOfChild < 0 || indexOfChild >= visibleCount) {
            drawn = super.drawChild(canvas, view, j);
        } else {
            int saveCount = canvas.save();
            canvas.clipRect(clipRect);
            drawn = super.drawChild(canvas, view, j);
            canvas.restoreToCount(saveCount);
        }
        return drawn;
    }
}
