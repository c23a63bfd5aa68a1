package com.google.android.apps.inputmethod.libs.framework.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;

import android.support.v4.view.ViewPager;

public class SlidePageCancelableViewPager extends ViewPager {
    // When false, touch paging is disabled and page-scroll accessibility events are replaced.
    public boolean swipeEnabled = true;

    public SlidePageCancelableViewPager(Context context) {
        super(context);
    }

    public SlidePageCancelableViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // When swiping is disabled this returns false without calling super, so the pager neither
        // consumes touches nor starts tracking a drag.
        return this.swipeEnabled && super.onTouchEvent(motionEvent);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Returning false here leaves touches with the children while swiping is disabled.
        return this.swipeEnabled && super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public void sendAccessibilityEvent(int i) {
        super.sendAccessibilityEvent(i);
        // Super still sends the original event; with swiping off, a TYPE_WINDOW_STATE_CHANGED
        // event is sent after it as well.
        if (!this.swipeEnabled && i == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
            sendAccessibilityEventUnchecked(AccessibilityEvent.obtain(
                    AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
        }
    }
}
