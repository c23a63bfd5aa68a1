/*
 * Positions a content view inside a popup panel, centred over an anchor key, and scales both in
 * when the popup shows and out when it hides. The show and hide durations come from integer
 * resources read at construction, and onFinishInflate must find the content view before
 * positionPopup, onMeasure or the animators run, since each dereferences it. onMeasure sizes the
 * view to the panel plus its margins, with the key height added when coversKey is set.
 * setAnimations stores one animator per direction in the holder, and getShowPopupAnimation returns
 * the stored show animator whatever flag it is given.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import unnamed.AnimationHolder;
import unnamed.FrameworkResourceIds;
import unnamed.PopupAnimationListener;
import unnamed.TitleResIds;

public class MaterialRectangularPopupView extends AbstractMaterialPopupView {
  private View contentView;
  private int showDuration;
  private int hideDuration;

  /**
   * Returns null until onFinishInflate has run.
   */
  public static View getContentView(MaterialRectangularPopupView view) {
    return view.contentView;
  }

  public MaterialRectangularPopupView(Context context, AttributeSet attrs) {
    super(context, attrs);
    loadDurations(context);
  }

  public MaterialRectangularPopupView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    loadDurations(context);
  }

  /**
   * Both values go to AnimatorSet.setDuration, so they are read as milliseconds.
   */
  private void loadDurations(Context context) {
    showDuration = context.getResources().getInteger(TitleResIds.messageResId);
    hideDuration = context.getResources().getInteger(TitleResIds.titleResId);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // When coversKey is false the content view is hidden here, and onMeasure then skips measuring
    // it.
    contentView = findViewById(FrameworkResourceIds.M);
    if (!coversKey) {
      contentView.setVisibility(GONE);
    }
  }

  @Override
  protected void positionPopup(View parent, View child, int popupLeft) {
    super.positionPopup(parent, child, popupLeft);

    // Determine the desired location for the contentView, in the popup panel coordinate space.
    contentView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
    int preferredContentWidth = contentView.getMeasuredWidth();
    // Left offset that centres the content over the anchor: an anchor 100 wide with content 60
    // wide gives 20.0, and a popupLeft of 5 then gives contentLeft 15.
    double keyViewThumbnailCenter = (anchorView.getWidth() - preferredContentWidth) / 2.0;
    int contentLeft = (int) (keyViewThumbnailCenter - popupLeft);
    // A negative offset means the centred content would start before the panel, as with popupLeft
    // 30 giving -10, so it is pinned to 0.
    if (contentLeft < 0) {
      // Anchor the content to the left.
      contentLeft = 0;
    } else {
      popupView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
      int panelWidth = popupView.getMeasuredWidth();
      // If the content would end past the panel, it is shifted so that its right edge meets the
      // panel's: with a panel 70 wide, 15 + 60 = 75 exceeds 70, so contentLeft becomes 10.
      if (contentLeft + preferredContentWidth > panelWidth) {
        // Anchor the content to the right.
        contentLeft = panelWidth - preferredContentWidth;
      }
    }

    // Update the contentView margins to locate it in the popup panel coordinate space.
    ViewGroup.MarginLayoutParams panelLayoutParams =
        (ViewGroup.MarginLayoutParams) popupView.getLayoutParams();
    ViewGroup.MarginLayoutParams contentLayoutParams =
        (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
    // The content takes the panel's own margins, with the computed offset added to the left
    // margin, so both views share the panel's origin.
    contentLayoutParams.setMargins(
        contentLeft + panelLayoutParams.leftMargin, panelLayoutParams.topMargin,
        panelLayoutParams.rightMargin, panelLayoutParams.bottomMargin);
    // New margins take effect only on the next layout pass, so a layout is requested.
    contentView.requestLayout();
  }

  @Override
  protected void setTouchPoint(int[] point) {
    // Update TouchPoint to the coordinate space on the popup panel.
    ViewGroup.MarginLayoutParams panelLayoutParams =
            (ViewGroup.MarginLayoutParams) popupView.getLayoutParams();
    // Changes the caller's array in place: a point at (50, 40) with panel margins (8, 4) becomes
    // (42, 36).
    point[0] -= panelLayoutParams.leftMargin;
    point[1] -= panelLayoutParams.topMargin;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Measure child panel with current parent set up.
    popupView.measure(widthMeasureSpec, heightMeasureSpec);
    int panelWidth = popupView.getMeasuredWidth();
    int panelTempHeight = popupView.getMeasuredHeight();

    // When the popup covers the key, the key height is stacked on the panel height, and the
    // content view is then measured to exactly this total.
    int totalHeight = (coversKey ? computeKeyHeight() : 0) + panelTempHeight;

    if (coversKey) {
      // Measure content view based on panel height (which includes the key height, see
      // totalHeight).
      contentView.measure(MeasureSpec.UNSPECIFIED,
          MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.EXACTLY));
    }

    // Return total size needed by panel view, and by implication, contentView.
    ViewGroup.MarginLayoutParams layoutParams =
            (ViewGroup.MarginLayoutParams) popupView.getLayoutParams();
    // Width and height are each the panel size plus its margins, raised to the suggested minimum
    // when smaller.
    setMeasuredDimension(Math.max(layoutParams.leftMargin + panelWidth + layoutParams.rightMargin,
                   getSuggestedMinimumWidth()),
                   Math.max(layoutParams.topMargin + totalHeight + layoutParams.bottomMargin,
                            getSuggestedMinimumHeight()));
  }

  /**
   * The showing flag is ignored; the hide animator is never returned from here.
   */
  @Override
  public Animator getShowPopupAnimation(boolean showing) {
    return animations.getShowAnimator();
  }

  @Override
  protected void setAnimations(AnimationHolder animations) {
    animations.setShowAnimator(createPopupAnimator(true));
    animations.setHideAnimator(createPopupAnimator(false));
  }

  /**
   * Show scales from 0.9 to 1.0 and decelerates; hide runs the reverse and accelerates. The panel
   * scales on both axes, but the content scales only vertically. The listener receives this view
   * and the direction.
   */
  private Animator createPopupAnimator(boolean show) {
    AnimatorSet animator = new AnimatorSet();
    if (show) {
      animator.play(
          ObjectAnimator.ofFloat(popupView, View.SCALE_X, 0.9f, 1.0f))
          .with(ObjectAnimator.ofFloat(popupView, View.SCALE_Y, 0.9f, 1.0f))
          .with(ObjectAnimator.ofFloat(contentView, View.SCALE_Y, 0.9f, 1.0f));
      animator.setDuration(showDuration);
      animator.setInterpolator(new DecelerateInterpolator());
    } else {
      animator.play(
          ObjectAnimator.ofFloat(popupView, View.SCALE_X, 1.0f, 0.9f))
          .with(ObjectAnimator.ofFloat(popupView, View.SCALE_Y, 1.0f, 0.9f))
          .with(ObjectAnimator.ofFloat(contentView, View.SCALE_Y, 1.0f, 0.9f));
      animator.setDuration(hideDuration);
      animator.setInterpolator(new AccelerateInterpolator());
    }
    animator.addListener(new PopupAnimationListener(this, show));
    return animator;
  }
}
