/*
 * Shows a text hint in a popup anchored to a view, through an IPopupViewManager. The hint view is
 * inflated once in the constructor and reused, so each show only swaps its text and position.
 * showHintResource resolves a string resource first.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.apps.inputmethod.libs.framework.core.IPopupViewManager;
import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.HintView;

public final class HintPopup {
  private Context context;
  private IPopupViewManager popupManager;
  private HintView hintView;
  private TextView textView;

  public HintPopup(Context context, IPopupViewManager popupManager) {
    // Uses the default hint popup layout.
    this(context, popupManager, LayoutIds.hintPopup);
  }

  public HintPopup(Context context, IPopupViewManager popupManager, int layoutId) {
    this.popupManager = popupManager;
    hintView = (HintView) this.popupManager.inflatePopupView(layoutId, false);
    textView = ((TextView) hintView.findViewById(FrameworkResourceIds.hintText));
    this.context = context;
  }

  public void showHintResource(View view, int resId, int hintType, int showPosition) {
    showHint(view, context.getString(resId), hintType, showPosition);
  }

  public void showHint(View view, String hint, int hintType, int showPosition) {
    // A hint already on screen is left as it is, and the new text is dropped.
    if (!popupManager.isPopupViewShowing(hintView)) {
      textView.setText(hint);
      hintView.setShowPosition(view, showPosition);

      // hintType 1, 2 and 3 each select their own dismiss code; any other value keeps the default.
      int dismissEvent = 3;
      switch (hintType) {
      case 1:
        dismissEvent = 18;
        break;
      case 2:
        dismissEvent = 19;
        break;
      case 3:
        dismissEvent = 20;
        break;
      }

      popupManager.showPopupView(hintView, view, dismissEvent, 0, 0, null);
    }
  }

  public void dismiss() {
    popupManager.dismissPopupView(hintView, null, true);
  }
}
