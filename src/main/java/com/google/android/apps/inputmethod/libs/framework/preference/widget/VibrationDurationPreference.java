package com.google.android.apps.inputmethod.libs.framework.preference.widget;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;

import unnamed.DebugFlags;

/**
 * A preference that shows a seek bar for selecting a vibration duration (in milliseconds).
 * <p>
 * Reads duration values from the string array in its layout entryValues resource, and vibrates the
 * device to notify the value changed.
 */
public class VibrationDurationPreference extends SeekBarListPreference {

    /**
     * Null when no vibrator service is available, in which case value changes give no feedback.
     */
    private Vibrator vibrator;

    public VibrationDurationPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public VibrationDurationPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public void onValueChanged(int progress) {
        super.onValueChanged(progress);

        if (vibrator != null) {
            int durationMs;
            try {
                // valueAt returns null past the entries. parseInt(null) throws
                // NumberFormatException, so that case also takes the fallback.
                String strValue = (String) valueAt(progress);
                durationMs = Integer.parseInt(strValue);
            } catch (NumberFormatException e) {
                // Use default value of 16.
                if (DebugFlags.debug) {
                    // Debug builds rethrow so that a malformed entry shows up at once. Other
                    // builds vibrate for 16 ms.
                    throw e;
                }
                durationMs = 16;
            }

            vibrator.vibrate(durationMs);
        }
    }
}
