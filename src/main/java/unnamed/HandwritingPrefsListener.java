/*
 * Listens for shared preference changes for the handwriting handler. While the handler has
 * preferences, each changed key is checked against two string resources independently. A match
 * with promptTextId re-applies the stroke-width preference, and a match with hintTextId re-applies
 * the sample-interval preference.
 */
package unnamed;

import android.content.SharedPreferences;

import com.google.android.apps.inputmethod.libs.handwriting.keyboard.HandwritingMotionEventHandler;

public final class HandwritingPrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    private HandwritingMotionEventHandler handler;

    public HandwritingPrefsListener(HandwritingMotionEventHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if (HandwritingMotionEventHandler.getPreferences(handler) != null) {
            if (HandwritingMotionEventHandler.getPreferences(handler).matchesResource(
                    key, StringResourceIds.promptTextId)) {
                HandwritingMotionEventHandler.applyStrokeWidthPreference(handler);
            }
            if (HandwritingMotionEventHandler.getPreferences(handler).matchesResource(
                    key, StringResourceIds.hintTextId)) {
                HandwritingMotionEventHandler.applySampleIntervalPreference(handler);
            }
        }
    }

}
