/*
 * Declares the callback that InputBundle.loadKeyboard calls with the bundle, the keyboard
 * instance, its definition and its type.
 */
package com.google.android.apps.inputmethod.libs.framework.core;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyboardDef;

import unnamed.KeyboardType;

public interface InputBundle$IKeyboardReceiver {
    void onKeyboardReady(InputBundle bundle, IKeyboard keyboardInstance, KeyboardDef keyboardSource,
            KeyboardType keyboardId);
}
