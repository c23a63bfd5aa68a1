/*
 * Fills a container with as many access point keys as fit its width, and shows a more key when
 * some are left out. setKeys copies the key list and calls layoutKeys unless updateDeferred is
 * set. layoutKeys reuses or creates key views and records the shown ones by id. hideKey and
 * showKey record the left positions of the other visible keys, attach a layout change listener to
 * them, toggle one key and start animations. Both paths share the same expand animator.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard.widget;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.apps.inputmethod.libs.framework.R;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;
import com.google.android.apps.inputmethod.libs.framework.keyboard.ISoftKeyViewsHolder;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyView;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyView$Listener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.AccessPointInfo;
import unnamed.AccessPointKeyFactory;
import unnamed.ContainerLayoutListener;
import unnamed.IndexedMap;
import unnamed.KeyLayoutChangeListener;
import unnamed.KeyShiftListener;
import unnamed.KeyShiftUpdateListener;
import unnamed.PanelRefresher;
import unnamed.ScaleBackgroundListener;
import unnamed.ScaleBackgroundProperty;

public class AccessPointsPanel extends FrameLayout implements ISoftKeyViewsHolder {
    public ViewGroup container;
    private SoftKeyView moreKey;
    private SoftKeyView$Listener keyViewListener;
    public int visibleCount;
    private float ratio;
    private ValueAnimator expandAnimator;
    private AnimatorSet selectAnimatorSet;
    private ObjectAnimator scaleBackgroundAnimator;
    /**
     * When true, setKeys stores the keys without laying them out.
     */
    public boolean updateDeferred;
    public final AccessPointKeyFactory keyViewFactory;
    public final IndexedMap<String, SoftKeyView> keyViewsById = new IndexedMap<>();
    public final List<AccessPointInfo> keys = new ArrayList<>();
    /**
     * Ids whose key defs are built as selected; each setKeys call clears it.
     */
    public final Set<String> selectedIds = new HashSet<>();
    /**
     * Left edge of each other key, captured before a hide or show changes the layout.
     */
    public final IndexedMap<SoftKeyView, Integer> leftPositions = new IndexedMap<>();
    private OnLayoutChangeListener layoutListener = new KeyLayoutChangeListener(this);

    public AccessPointsPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        keyViewFactory = new AccessPointKeyFactory(context, attrs, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        container = (ViewGroup) findViewById(R.id.access_points_panel_container);
        // Removing the inflated children leaves only key views built by the factory, which
        // layoutKeys and the listener and ratio loops cast to SoftKeyView.
        container.removeAllViews();
        PanelRefresher helper = new PanelRefresher(this);
        container.addOnLayoutChangeListener(new ContainerLayoutListener(this, helper));
        moreKey = (SoftKeyView) findViewById(R.id.access_points_panel_more_key);
    }

    public final int setKeys(List<AccessPointInfo> keys) {
        int size;
        this.keys.clear();
        if (keys != null) {
            this.keys.addAll(keys);
        }
        selectedIds.clear();
        // The return value is the full key count, not how many keys fit.
        if (!updateDeferred) {
            layoutKeys();
        }
        size = this.keys.size();
        return size;
    }

    public final void layoutKeys() {
        keyViewsById.clear();
        int size = keys.size();
        // A container width of 0, as before its first layout, shows no keys and removes every key
        // view.
        int allowedWidth = container.getWidth();
        int count = container.getChildCount();
        visibleCount = 0;
        for (int i = 0; i < size && allowedWidth > 0; i++) {
            SoftKeyView softKeyView;
            if (count <= i) {
                softKeyView = keyViewFactory.createKeyView(container);
                container.addView(softKeyView);
            } else {
                softKeyView = (SoftKeyView) container.getChildAt(i);
            }
            AccessPointInfo accessPoint = keys.get(i);
            softKeyView.setSoftKeyDef(keyViewFactory.createKeyDef(accessPoint, selectedIds.contains(accessPoint.id), false));
            softKeyView.setActivated(false);
            // Zero specs measure the key at its natural width. Example: a width of 300 and keys
            // 120 wide fit two with 60 left; the third key is cleared and the loop stops, so
            // visibleCount is 2 and the more key shows.
            softKeyView.measure(0, 0);
            int measuredWidth = softKeyView.getMeasuredWidth();
            // The key that does not fit sits at index visibleCount, so the removal below drops it
            // together with any older surplus views.
            if (allowedWidth < measuredWidth) {
                softKeyView.setSoftKeyDef((SoftKeyDef) null);
                break;
            }
            visibleCount++;
            allowedWidth -= measuredWidth;
            keyViewsById.put(accessPoint.id, softKeyView);
        }
        if (visibleCount < container.getChildCount()) {
            container.removeViews(visibleCount, container.getChildCount() - visibleCount);
        }
        if (moreKey != null) {
            int i2;
            View view = moreKey;
            // 0 is VISIBLE and 8 is GONE, so the more key shows only when some keys did not fit.
            if (visibleCount < size) {
                i2 = 0;
            } else {
                i2 = 8;
            }
            view.setVisibility(i2);
        }
    }

    public final int getKeyCount() {
        return keys.size();
    }

    @Override
    public void setSoftKeyViewListener(SoftKeyView$Listener softKeyViewListener) {
        // If the listener is unchanged nothing happens. Otherwise every key view, the more key and
        // the factory receive it.
        if (softKeyViewListener != keyViewListener) {
            int childCount;
            int i;
            keyViewListener = softKeyViewListener;
            childCount = container.getChildCount();
            for (i = 0; i < childCount; i++) {
                ((SoftKeyView) container.getChildAt(i)).setKeyViewListener(softKeyViewListener);
            }
            if (moreKey != null) {
                moreKey.setKeyViewListener(softKeyViewListener);
            }
            keyViewFactory.softKeyViewListener = softKeyViewListener;
        }
    }

    @Override
    public void setRatio(float f, float f2) {
        float f3 = ratio;
        ratio = f * f2;
        // Only a change in the product f*f2 is pushed to the keys, the more key and the factory.
        // ratio starts at 0, so the first call with a nonzero product applies it.
        if (f3 != ratio) {
            int childCount = container.getChildCount();
            for (int i = 0; i < childCount; i++) {
                ((SoftKeyView) container.getChildAt(i)).applyRatio(ratio);
            }
            moreKey.applyRatio(ratio);
            keyViewFactory.ratio = ratio;
        }
    }

    public final void setScale(float scale) {
        // Only the keys recorded by the last layoutKeys are scaled, and each must contain a view
        // with the access_point_icon id.
        int size = keyViewsById.size();
        for (int i = 0; i < size; i++) {
            View iconView = keyViewsById.valueAt(i).findViewById(R.id.access_point_icon);
            iconView.setScaleX(scale);
            iconView.setScaleY(scale);
        }
    }

    public final SoftKeyView getKeyView(String id) {
        return keyViewsById.get(id);
    }

    public final void hideKey(SoftKeyView softKeyView) {
        // A running expand animation is cancelled so that it can be restarted below.
        if (expandAnimator != null && expandAnimator.isRunning()) {
            expandAnimator.cancel();
        }
        int i = 0;
        // Positions are read before the key is hidden and the layout requested, so they hold the
        // old layout. The listener is attached now so it sees the new layout.
        while (i < visibleCount) {
            SoftKeyView softKeyView2 = (SoftKeyView) container.getChildAt(i);
            if (softKeyView2 != softKeyView) {
                softKeyView2.addOnLayoutChangeListener(layoutListener);
                leftPositions.put(softKeyView2, Integer.valueOf(softKeyView2.getLeft()));
            }
            i++;
        }
        softKeyView.setVisibility(View.GONE);
        requestLayout();
        getExpandAnimator().start();
    }

    public final void showKey(SoftKeyView softKeyView) {
        // Cancelling the whole set also stops the expand animator it shares with hideKey.
        if (selectAnimatorSet != null && selectAnimatorSet.isRunning()) {
            selectAnimatorSet.cancel();
        }
        // Clearing drops positions left over from a previous hide or show.
        leftPositions.clear();
        for (int i = 0; i < visibleCount; i++) {
            SoftKeyView softKeyView2 = (SoftKeyView) container.getChildAt(i);
            if (softKeyView2 != softKeyView) {
                softKeyView2.addOnLayoutChangeListener(layoutListener);
                leftPositions.put(softKeyView2, Integer.valueOf(softKeyView2.getLeft()));
            }
        }
        softKeyView.setVisibility(VISIBLE);
        requestLayout();
        // The set is built once, pairing the expand animator with a scale animator on a
        // scaleBackground property. Each call changes only the animator's target.
        if (selectAnimatorSet == null) {
            scaleBackgroundAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(getContext(), 2131099661);
            scaleBackgroundAnimator.setProperty(new ScaleBackgroundProperty("scaleBackground"));
            scaleBackgroundAnimator.addListener(new ScaleBackgroundListener());
            selectAnimatorSet = new AnimatorSet();
            selectAnimatorSet.play(getExpandAnimator()).with(scaleBackgroundAnimator);
        }
        scaleBackgroundAnimator.setTarget(softKeyView);
        selectAnimatorSet.start();
    }

    private final Animator getExpandAnimator() {
        if (expandAnimator == null) {
            expandAnimator = (ValueAnimator) AnimatorInflater.loadAnimator(getContext(), 2131099662);
            expandAnimator.addListener(new KeyShiftListener(this));
            expandAnimator.addUpdateListener(new KeyShiftUpdateListener(this));
            // The 200 ms duration set here replaces the duration from the resource.
            expandAnimator.setDuration(200);
        }
        return expandAnimator;
    }
}
