/*
 * Callback that passes a ready keyboard, its definition and its type to InputBundle.applyKeyboard
 * for the bundle stored at construction; the callback's own bundle argument is not used.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.IKeyboard;
import com.google.android.apps.inputmethod.libs.framework.core.InputBundle;
import com.google.android.apps.inputmethod.libs.framework.core.InputBundle$IKeyboardReceiver;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyboardDef;

public final class KeyboardReadyForwarder implements InputBundle$IKeyboardReceiver {
  private InputBundle bundle;

  public KeyboardReadyForwarder(InputBundle inputBundle) {
    this.bundle = inputBundle;
  }

  @Override
  public void onKeyboardReady(InputBundle inputBundle, IKeyboard iKeyboard, KeyboardDef keyboardDef, KeyboardType keyboardId) {
    InputBundle.applyKeyboard(this.bundle, iKeyboard, keyboardDef, keyboardId);
  }
}
