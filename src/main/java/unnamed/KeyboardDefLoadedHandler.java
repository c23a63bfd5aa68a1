/*
 * Callback for a loaded keyboard definition: it passes the definition, with the stored keyboard
 * type and receiver, to InputBundle.loadKeyboard for the stored bundle.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.InputBundle;
import com.google.android.apps.inputmethod.libs.framework.core.InputBundle$IKeyboardReceiver;
import com.google.android.apps.inputmethod.libs.framework.core.KeyboardDefManager$IKeyboardDefReceiver;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyboardDef;

public final class KeyboardDefLoadedHandler implements KeyboardDefManager$IKeyboardDefReceiver {
  private InputBundle bundle;
  private KeyboardType keyboardId;
  private InputBundle$IKeyboardReceiver receiver;

  public KeyboardDefLoadedHandler(InputBundle bundle, KeyboardType keyboardId, InputBundle$IKeyboardReceiver receiver) {
    this.bundle = bundle;
    this.keyboardId = keyboardId;
    this.receiver = receiver;
  }

  @Override
  public void onKeyboardDefReady(KeyboardDef keyboardDef) {
    // Checked when the definition arrives, so a bundle that is in STATE_UNSET by then gets no
    // keyboard and the definition is dropped.
    if (InputBundle.getState(bundle) != ImeState.STATE_UNSET) {
      InputBundle.loadKeyboard(bundle, keyboardDef, keyboardId, receiver);
    }
  }
}
