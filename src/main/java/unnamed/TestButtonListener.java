package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.apps.inputmethod.libs.framework.firstrun.SetupDonePage;

/**
 * The test button of the setup-done page, a text field to try the keyboard in: a tap focuses it
 * and brings up the keyboard.
 */
public final class TestButtonListener implements View.OnClickListener {
  private final SetupDonePage page;
  private final View testView;

  public TestButtonListener(SetupDonePage page, View testView) {
    this.page = page;
    this.testView = testView;
  }

  @Override
  public void onClick(View view) {
    testView.requestFocus();
    InputMethodManager inputMethodManager = (InputMethodManager) page.getContext()
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    if (inputMethodManager != null) {
      inputMethodManager.showSoftInput(testView, 0);
    }
  }
}
