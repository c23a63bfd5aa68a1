package unnamed;

import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.apps.inputmethod.libs.framework.preference.widget.InlineSeekBarPreference;

/**
 * The {@link android.widget.SeekBar.OnSeekBarChangeListener} for
 * {@link InlineSeekBarPreference}
 */
public final class InlineSeekBarListener implements SeekBar.OnSeekBarChangeListener {

  private final TextView valueLabel;
  private InlineSeekBarPreference preference;

  public InlineSeekBarListener(InlineSeekBarPreference preference, TextView valueLabel) {
    this.preference = preference;
    this.valueLabel = valueLabel;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    if (valueLabel != null) {
      // The label may be absent. Progress starts at zero, so the minimum is added as an offset,
      // e.g. a minimum of 10 and progress 5 shows 15.
      valueLabel.setText(String.valueOf(preference.getMinValue() + progress));
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
    // Nothing to do.
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    // The value is committed only when the drag ends, with the same offset the label shows.
    preference.setValue(seekBar.getProgress() + preference.getMinValue());
  }
}
