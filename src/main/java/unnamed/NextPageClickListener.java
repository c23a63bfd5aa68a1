package unnamed;

import android.view.View;

import com.google.android.apps.inputmethod.libs.framework.firstrun.FirstRunActivity;

/**
 * Navigates to the next page on button click. On the last page, the pager stays there.
 */
public final class NextPageClickListener implements View.OnClickListener {
  private FirstRunActivity activity;

  public NextPageClickListener(FirstRunActivity owner) {
    this.activity = owner;
  }

  @Override
  public void onClick(View view) {
    int pageNum = activity.pager.getCurrentItem();
    int lastIndex = activity.pageLayouts.length - 1;
    // On the last page the index is set to itself, so the pager stays where it is instead of
    // moving past the end.
    if (pageNum != lastIndex) {
      activity.pager.setCurrentItem(pageNum + 1);
    } else {
      activity.pager.setCurrentItem(lastIndex);
    }
  }
}
