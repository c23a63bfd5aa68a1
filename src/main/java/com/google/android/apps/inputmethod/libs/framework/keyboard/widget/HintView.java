package com.google.android.apps.inputmethod.libs.framework.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import unnamed.FrameworkResourceIds;

/**
 * Container that places a hint at a position relative to an anchor view.
 */
public class HintView extends RelativeLayout {

  private View anchorView;
  private int showPosition;

  /**
   * Constructor.
   */
  public HintView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Sets position of the view.
   */
  public void setShowPosition(View anchorView, int showPosition) {
    this.anchorView = anchorView;
    this.showPosition = showPosition;
  }

  /**
   * Centers the hint horizontally at the show position of the anchor view, kept within
   * the bounds of this view.
   */
  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    int width = r - l;
    View intro = findViewById(FrameworkResourceIds.intro);
    int introWidth = intro.getMeasuredWidth();
    int[] introLocation = new int[2];
    // setShowPosition must have been called before layout, because anchorView is dereferenced
    // here.
    anchorView.getLocationOnScreen(introLocation);
    int[] keyboardLocation = new int[2];
    getLocationOnScreen(keyboardLocation);
    RelativeLayout.LayoutParams layoutParams =
        (RelativeLayout.LayoutParams) intro.getLayoutParams();
    // The anchor's screen x plus showPosition, moved into this view's coordinates, gives the
    // hint's centre. The centre is clamped so the hint stays inside this view. With width 1000 and
    // a hint 200 wide the centre stays within 100..900.
    int leftMargin = introLocation[0] + showPosition - keyboardLocation[0];
    if (leftMargin < (introWidth / 2)) {
      leftMargin = (introWidth / 2);
    } else if (leftMargin > width - (introWidth / 2)) {
      leftMargin = width - (introWidth / 2);
    }
    layoutParams.leftMargin = leftMargin - (introWidth / 2);
    // RelativeLayout works out child positions while measuring, so it is measured again with the
    // new margin before super.onLayout places the children.
    measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
    super.onLayout(changed, l, t, r, b);
  }
}
