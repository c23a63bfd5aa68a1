/*
 * Shows the formatted value in the preference's summary while the seek bar moves, and commits the
 * value only when the touch ends.
 */
package unnamed;

import android.widget.SeekBar;

import com.google.android.apps.inputmethod.libs.framework.preference.widget.SeekBarDialogPreference;

/**
 * The {@link android.widget.SeekBar.OnSeekBarChangeListener} for
 * {@link SeekBarDialogPreference}.
 */
public final class SeekBarDialogListener implements SeekBar.OnSeekBarChangeListener {
  private SeekBarDialogPreference preference;

  public SeekBarDialogListener(SeekBarDialogPreference preference) {
    this.preference = preference;
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Only the label changes during dragging, and the stored value is untouched.
    preference.summaryView.setText(preference.formatValue(progress));
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    // A single value change is reported per drag, at release.
    preference.onValueChanged(seekBar.getProgress());
  }
}
