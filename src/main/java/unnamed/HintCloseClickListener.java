package unnamed;

import android.view.View;

import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.AccessPointsHintView;

/**
 * Close button of an access points hint: asks the hint's close handler, if one is set, to close
 * the hint.
 */
public final class HintCloseClickListener implements View.OnClickListener {
  private final AccessPointsHintView hintView;

  public HintCloseClickListener(AccessPointsHintView hintView) {
    this.hintView = hintView;
  }

  @Override
  public void onClick(View view) {
    if (hintView.closeHandler != null) {
      hintView.closeHandler.closeAccessPointsHint();
    }
  }
}
