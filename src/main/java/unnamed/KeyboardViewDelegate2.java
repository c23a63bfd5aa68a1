/*
 * Connects KeyboardViewHelper to a Keyboard. Loading is forwarded to the keyboard's own delegate,
 * and created or discarded views are matched to the keyboard by the viewType of their definition.
 */
package unnamed;

import android.view.ViewGroup;

import com.google.android.apps.inputmethod.libs.framework.core.IKeyboardViewOwner;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyboardViewDef;
import com.google.android.apps.inputmethod.libs.framework.keyboard.Keyboard;
import com.google.android.apps.inputmethod.libs.framework.keyboard.KeyboardViewHelper;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyboardView;

/**
 * Keyboard view delegate that stores the created views in the Keyboard and
 * notifies the Keyboard when a KeyboardViewDef is discarded.
 */
public final class KeyboardViewDelegate2 implements KeyboardViewHelper.Delegate {
  private Keyboard keyboard;

  public KeyboardViewDelegate2(Keyboard keyboard) {
    this.keyboard = keyboard;
  }

  @Override
  public final void onKeyboardViewDiscarded(KeyboardViewDef viewDef) {
    this.keyboard.onKeyboardViewReleased(viewDef.viewType);
  }

  @Override
  public final SoftKeyboardView loadSoftKeyboardView(IKeyboardViewOwner owner, int layoutId, ViewGroup parent) {
    // Loading goes through keyboard.delegate, so that delegate must be set before any view is
    // loaded here.
    return keyboard.delegate.loadSoftKeyboardView(owner, layoutId, parent);
  }

  @Override
  public final void onKeyboardViewCreated(SoftKeyboardView keyboardView, KeyboardViewDef viewDef) {
    // The view is stored under viewDef.viewType, the same key onKeyboardViewDiscarded releases.
    keyboard.setKeyboardView(viewDef.viewType, keyboardView);
  }
}
