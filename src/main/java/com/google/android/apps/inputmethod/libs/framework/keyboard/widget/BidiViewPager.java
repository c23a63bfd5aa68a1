/*
 * A ViewPager that, with an RtlPagerAdapter, maps every item position it reads or sets through the
 * adapter's mirrorPosition. The mapping flips positions when the adapter's layout direction is
 * right-to-left. Any other adapter passes through unchanged, and its positions are not mapped. The
 * adapter's layoutDirection is copied from the configuration when the adapter is set, and
 * onRtlPropertiesChanged keeps it current.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class BidiViewPager extends ViewPager {
    private RtlPagerAdapter adapter;

    public BidiViewPager(Context context) {
        super(context);
    }

    public BidiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void setAdapter(PagerAdapter pagerAdapter) {
        if (!(pagerAdapter instanceof RtlPagerAdapter)) {
            super.setAdapter(pagerAdapter);
            adapter = null;
            return;
        }
        adapter = (RtlPagerAdapter) pagerAdapter;
        super.setAdapter(adapter);
        adapter.layoutDirection = getResources().getConfiguration().getLayoutDirection();
    }

    @Override
    public final int getCurrentItem() {
        // Mirroring is its own inverse, so the same mapping serves both reading and setting.
        return mapPosition(super.getCurrentItem());
    }

    @Override
    public final void setCurrentItem(int item) {
        super.setCurrentItem(mapPosition(item));
    }

    @Override
    public final void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(mapPosition(item), smoothScroll);
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        if (hasRtlAdapter()) {
            adapter.layoutDirection = layoutDirection;
        }
    }

    private final int mapPosition(int position) {
        return hasRtlAdapter() ? adapter.mirrorPosition(position) : position;
    }

    private final boolean hasRtlAdapter() {
        return adapter != null;
    }

    public static abstract class RtlPagerAdapter extends PagerAdapter {
        public int layoutDirection = 0;

        // Reverses the page order when the layout direction is right-to-left.
        public final int mirrorPosition(int position) {
            // Direction 1 is RTL. Example: with 5 pages, position 0 maps to 4 and 4 maps to 0; in
            // left-to-right layout positions pass unchanged.
            return layoutDirection == 1 ? getCount() - position - 1 : position;
        }
    }
}
