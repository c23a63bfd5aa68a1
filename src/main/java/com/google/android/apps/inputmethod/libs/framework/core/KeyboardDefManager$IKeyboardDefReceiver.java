package com.google.android.apps.inputmethod.libs.framework.core;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyboardDef;

/**
 * A receiver interface of {@link KeyboardDef}.
 */
public interface KeyboardDefManager$IKeyboardDefReceiver {
    /**
     * Invoked by {@link KeyboardDefManager} on loading {@link KeyboardDef} finished.
     */
    public void onKeyboardDefReady(KeyboardDef keyboardDef);
}
