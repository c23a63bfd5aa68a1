/*
 * Declares what an implementer must supply to touch handling for soft keys. Its methods cover
 * firing key data for a pointer tracker and event type, and playing media effects for key data. It
 * also covers starting, cancelling and checking double-tap timers per key view, and per-key
 * queries such as touchability, occupancy and slide sensitivity. Timing, distance and popup
 * settings are read through it, and it shows or hides the accessibility full-screen popup. Every
 * method is abstract, so their effects depend entirely on the implementing class.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard.handler;

import com.google.android.apps.inputmethod.libs.framework.core.IPopupViewManager;
import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyView;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyboardView;

import unnamed.EventType;
import unnamed.KeyPointerTracker;

// ====================================================================================================
// Interface: com.google.android.apps.inputmethod.libs.framework.keyboard.handler.TouchActionBundleDelegate
// ====================================================================================================

public interface TouchActionBundleDelegate {

    public abstract void cancelCurrentDoubleTapTimer(SoftKeyView view);

    public abstract void cancelOtherDoubleTapTimer(SoftKeyView view);

    /**
     * The final boolean has no meaning fixed here; each implementation decides how it changes the
     * firing.
     */
    public abstract void fireKeyData(KeyPointerTracker keypointertracker, EventType gesturetype, KeyData keydata, boolean flag);

    public abstract int getDefaultPopupLayout();

    public abstract int getDistanceThresholdForCancelingActionOnKey();

    public abstract int getLongPressDelayMsec();

    public abstract IPopupViewManager getPopupViewManager();

    public abstract int getSlideSensitivity(SoftKeyView softkeyview);

    public abstract SoftKeyboardView getSoftKeyboardView();

    public abstract void hasReleased(KeyPointerTracker keypointertracker);

    public abstract void hideAccessibilityFullScreenPopupView();

    /**
     * Takes the same view and key code as startDoubleTapTimer, so an implementation can match a
     * later press against a timer started earlier.
     */
    public abstract boolean isInDoubleTapTimeout(SoftKeyView softkeyview, int keyCode);

    public abstract boolean isOccupied(SoftKeyView softkeyview);

    public abstract boolean isTouchable(SoftKeyView softkeyview);

    public abstract void playMediaEffect(KeyData keydata);

    public abstract void releaseAllActiveBundles();

    public abstract boolean shouldShowPopupOnKeyPress();

    public abstract void showAccessibilityFullScreenPopupView();

    public abstract void startDoubleTapTimer(SoftKeyView softkeyview, int keyCode);

    public abstract void startLongPressAction();

    public abstract void willRelease(KeyPointerTracker keypointertracker);
}

// ====================================================================================================
// END OF FILE: com/google/android/apps/inputmethod/libs/framework/keyboard/handler/TouchActionBundleDelegate.java
// ====================================================================================================
