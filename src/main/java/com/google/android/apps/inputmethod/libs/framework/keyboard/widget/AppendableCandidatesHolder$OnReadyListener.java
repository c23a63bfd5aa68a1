/*
 * Single-method callback registered through AppendableCandidatesHolder.setOnReadyListener; onReady
 * takes no arguments and returns nothing, so any state has to be read back from the holder.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard.widget;

// ====================================================================================================
// Interface: com.google.android.apps.inputmethod.libs.framework.keyboard.widget.AppendableCandidatesHolder$OnReadyListener
// ====================================================================================================

public interface AppendableCandidatesHolder$OnReadyListener {

    public abstract void onReady();
}

// ====================================================================================================
// END OF FILE: com/google/android/apps/inputmethod/libs/framework/keyboard/widget/AppendableCandidatesHolder$OnReadyListener.java
// ====================================================================================================
