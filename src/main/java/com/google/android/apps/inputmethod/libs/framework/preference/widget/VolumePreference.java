/*
 * A dialog seek bar for volume, stored as a float fraction in which progress p maps to p divided
 * by the max. On initial load and on a positive close, the value is persisted and shown in the
 * summary as a rounded percentage. Each bind resets the seek bar from the stored float, and
 * onValueChanged plays the standard keypress sound effect at the volume for the new position. 0.3
 * is the fallback when nothing is stored or no default is given.
 */
package com.google.android.apps.inputmethod.libs.framework.preference.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A preference that shows a seek bar for selecting a volume, and plays a sample sound to
 * reflect the volume changed. The volume is a float value of range [0,1] that will be persisted.
 */
public class VolumePreference extends SeekBarDialogPreference {

    private AudioManager audioManager;

    public VolumePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAudioManager(context);
    }
    
    public VolumePreference(Context context, AttributeSet attrs) {
      super(context, attrs);
      initAudioManager(context);
    }

    private void initAudioManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    private void applyVolume(float value) {
        persistFloat(value);
        // Example: 0.347 becomes 34.7, which rounds to "35%".
        setSummary(Math.round(100 * value) + "%");
    }

    @Override
    protected Object valueAt(int progress) {
        return progress / (float) getMaxValue();
    }

    @Override
    public String formatValue(int progress) {
        // Integer division truncates, so progress 33 of max 200 gives 3300 / 200 = 16%, while the
        // summary would round the same volume to 17%.
        return (progress * 100 / getMaxValue()) + "%";
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // Used when the XML gives no default value.
        return a.getFloat(index, 0.3f);
    }
    
    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        float value = restoreValue ? getPersistedFloat(0.3f) : (Float) defaultValue;
        applyVolume(value);
        // Has no effect unless the dialog is already bound, because setProgress needs a seek bar.
        setProgress(toProgress(value));
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        // Reads the stored value, so reopening after Cancel starts from the last saved volume.
        setProgress(toProgress(getPersistedFloat(0.3f)));
    }
    
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        // Computed before the checks; a cancelled dialog or a rejection by the change listener
        // leaves the stored volume unchanged.
        float volume = (Float) valueAt(getProgress());
        if (positiveResult && callChangeListener(volume)) {
            applyVolume(volume);
        }
    }

    @Override
    public void onValueChanged(int progress) {
        super.onValueChanged(progress);

        float volume = (Float) valueAt(progress);
        int soundEffectType = AudioManager.FX_KEYPRESS_STANDARD;
        // The volume argument scales the effect, from 0 to 1 when progress lies within the max.
        audioManager.playSoundEffect(soundEffectType, volume);
    }

    private int toProgress(Object value) {
        // Example: 0.3 with a max of 100 gives progress 30. The cast requires a Float.
        return Math.round((Float) value * getMaxValue());
    }
}
