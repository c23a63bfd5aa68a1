/*
 * Callback contract with one method that receives a keyboard view.
 */
package com.google.android.apps.inputmethod.libs.framework.core;

import android.view.View;

public interface KeyboardViewHolder$Delegate {
    void onKeyboardViewChanged(View keyboardView);
}
