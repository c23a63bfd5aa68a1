/*
 * ViewPager whose swipe gestures can be switched off. While slideEnabled is false, both touch
 * callbacks return false, so touches never move pages and are not taken from child views.
 */
package com.google.android.apps.inputmethod.libs.framework.firstrun;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Cancelable ViewPager.
 */
public class SlidePageCancelableViewPager extends ViewPager {
  /**
   * Starts true. FirstRunActivity.setCanProceed toggles it.
   */
  private boolean slideEnabled = true;

  public SlidePageCancelableViewPager(Context context) {
    super(context);
  }

  public SlidePageCancelableViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onTouchEvent(MotionEvent e) {
    if (slideEnabled) {
      return super.onTouchEvent(e);
    }
    return false;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent e) {
    if (slideEnabled) {
      return super.onInterceptTouchEvent(e);
    }
    return false;
  }

  public void setEnableSlidePage(boolean slideEnabled) {
    this.slideEnabled = slideEnabled;
  }
}
