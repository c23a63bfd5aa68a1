/*
 * Lets KeyboardViewHelper load views through a Keyboard's delegate without registering them on the
 * keyboard. This delegate neither stores created views nor reports discarded definitions.
 */
package unnamed;

import android.view.ViewGroup;

import com.google.android.apps.inputmethod.libs.framework.core.IKeyboardViewOwner;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyboardViewDef;
import com.google.android.apps.inputmethod.libs.framework.keyboard.Keyboard;
import com.google.android.apps.inputmethod.libs.framework.keyboard.KeyboardViewHelper;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyboardView;

/**
 * Keyboard view delegate that only loads views through the Keyboard; view
 * creation and discarding are ignored.
 */
public final class LoadOnlyKeyboardViewDelegate implements KeyboardViewHelper.Delegate {
  private Keyboard keyboard;

  public LoadOnlyKeyboardViewDelegate(Keyboard keyboard) {
    this.keyboard = keyboard;
  }

  @Override
  public final void onKeyboardViewDiscarded(KeyboardViewDef viewDef) {}

  @Override
  public final SoftKeyboardView loadSoftKeyboardView(IKeyboardViewOwner owner, int layoutId, ViewGroup parent) {
    return keyboard.delegate.loadSoftKeyboardView(owner, layoutId, parent);
  }

  @Override
  public final void onKeyboardViewCreated(SoftKeyboardView keyboardView, KeyboardViewDef viewDef) {}
}
