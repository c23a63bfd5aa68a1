package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.apps.inputmethod.libs.framework.core.IPopupViewManager;

/**
 * A helper class to place text on a popup anchored to a view.
 */
public final class PopupTextHelper {

    private final IPopupViewManager popupManager;
    private TextView popupView;
    private View anchor;
    private String lastText;

    /**
     * @param popupManager PopupViewManager for this text to be displayed in.
     */
    public PopupTextHelper(IPopupViewManager popupManager) {
        this.popupManager = popupManager;
	this.popupView = (TextView) this.popupManager.inflatePopupView(LayoutIds.popupTextView, false);
	this.popupView.setClickable(false);
	this.popupView.setFocusable(false);
    }

    public void setAnchor(View view) {
      // Changing the anchor dismisses the popup shown at the old anchor. Setting the same anchor
      // again does nothing.
      if (view != anchor) {
          this.dismiss();
	  this.anchor = view;
      }
    }

    /**
     * Shows {@code text} on the popup view, or hides the whole popup if {@code text} is empty.
     */
    public void show(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            this.hide();
        } else if (!text.equals(lastText)) {
	    // Remembering the text makes a repeat call with the same text a no-op. hide() clears it,
	    // so the same text can be shown again afterwards.
	    this.lastText = text.toString();
	    this.popupView.setVisibility(View.VISIBLE);
	    this.popupView.setText(text);
	    ViewUtils.setLiveRegion(this.popupView, 2);
            this.popupManager.showPopupView(popupView, anchor, 530, 0, 0, null);
        }
    }

    public void hide() {
        this.popupView.setVisibility(View.GONE);
	this.lastText = null;
    }

    public void dismiss() {
        this.hide();
	this.popupManager.dismissPopupView(popupView, null, true);
    }
}
