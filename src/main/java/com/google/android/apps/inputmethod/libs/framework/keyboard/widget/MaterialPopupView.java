/*
 * Shows a key preview whose size comes from its content view plus one key height, placed through
 * the inherited popupView. onFinishInflate finds the content view, and onMeasure needs it.
 * onMeasure measures the content first, then sizes popupView exactly to that width and the added
 * height, then adds popupView's margins. Touch acceptance and key lookup are handed to popupView.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;

import unnamed.AnimationHolder;
import unnamed.FrameworkResourceIds;

/**
 * A {@link AbstractMaterialPopupView} preview.
 */
public class MaterialPopupView extends AbstractMaterialPopupView {

  /**
   * A View indicates what the preview actually is.
   */
  private View contentView;

  public MaterialPopupView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MaterialPopupView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // This must run before onMeasure, which measures contentView without a null check.
    contentView = findViewById(FrameworkResourceIds.popupContent);
  }

  @Override
  protected void setTouchPoint(int[] touchPoint) {
    // Set the position of the material preview.
    ViewGroup.MarginLayoutParams popupLayoutParams =
        (ViewGroup.MarginLayoutParams) popupView.getLayoutParams();
    // The anchor's height beyond one computed key height moves the y position up by that amount.
    int heightDiff = anchorView.getHeight() - computeKeyHeight();
    touchPoint[0] = 0;  // x
    touchPoint[1] = popupLayoutParams.bottomMargin - heightDiff;  // y
    touchPoint[2] = 67;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    contentView.measure(widthMeasureSpec, heightMeasureSpec);
    // The actual measure the material preview
    int contentWidth = contentView.getMeasuredWidth();
    int contentHeight = contentView.getMeasuredHeight();

    // The popup is tall enough for the content plus one key.
    int popupHeight = contentHeight + computeKeyHeight();
    // Measure with content width.
    popupView.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                      MeasureSpec.makeMeasureSpec(popupHeight, MeasureSpec.EXACTLY));

    ViewGroup.MarginLayoutParams popupLayoutParams =
        (ViewGroup.MarginLayoutParams) popupView.getLayoutParams();
    // Margins are added outside the popup, and the suggested minimum sets a lower bound on both
    // dimensions.
    int width = Math.max(
        contentWidth + popupLayoutParams.leftMargin + popupLayoutParams.rightMargin,
        getSuggestedMinimumWidth());
    int height = Math.max(
        popupHeight + popupLayoutParams.topMargin + popupLayoutParams.bottomMargin,
        getSuggestedMinimumHeight());
    setMeasuredDimension(width, height);
  }

  @Override
  public void reset() {
    // We do not have to reset anything in MaterialPopupView.
  }

  @Override
  public boolean acceptMotionEvent() {
    // Whether accept the MotionEvent or not is decided by popupView.
    return popupView.acceptMotionEvent();
  }

  @Override
  public KeyData handle(float x, float y) {
    // Key lookup at the given point is done entirely by popupView.
    return popupView.handle(x, y);
  }

  @Override
  protected void setAnimations(AnimationHolder animationHolder) {
    animationHolder.attachPivotListeners(popupView, 0.5f, 1f);
  }
}
