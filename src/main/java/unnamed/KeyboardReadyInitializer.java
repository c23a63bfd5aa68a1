/*
 * Callback that applies a ready keyboard to the stored bundle and finishes its activation. When
 * the bundle had no keyboard id before, it also calls preloadSymbolAndDigit and starts
 * prepareCacheAsync for SingleCodePointKeys.KEYBOARD_ID.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.IKeyboard;
import com.google.android.apps.inputmethod.libs.framework.core.InputBundle;
import com.google.android.apps.inputmethod.libs.framework.core.InputBundle$IKeyboardReceiver;
import com.google.android.apps.inputmethod.libs.framework.core.UnicodeRenderableManager;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyboardDef;

public final class KeyboardReadyInitializer implements InputBundle$IKeyboardReceiver {
  private InputBundle bundle;

  public KeyboardReadyInitializer(InputBundle inputBundle) {
    this.bundle = inputBundle;
  }

  @Override
  public void onKeyboardReady(InputBundle inputBundle, IKeyboard iKeyboard, KeyboardDef keyboardDef, KeyboardType keyboardId) {
    // Read before applyKeyboard, so it reflects the bundle's state from before this keyboard was
    // applied.
    boolean isInitialActivation = InputBundle.getKeyboardId(this.bundle) == null;
    InputBundle.applyKeyboard(this.bundle, iKeyboard, keyboardDef, keyboardId);
    InputBundle.finishActivation(this.bundle);
    if (isInitialActivation) {
      InputBundle.preloadSymbolAndDigit(this.bundle);
      UnicodeRenderableManager.getInstance().prepareCacheAsync(InputBundle.getContext(this.bundle), SingleCodePointKeys.KEYBOARD_ID);
    }
  }
}
