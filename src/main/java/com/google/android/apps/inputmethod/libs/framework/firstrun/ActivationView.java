/*
 * Shows the IME activation steps and keeps their buttons and status texts in line with the system
 * state. onFinishInflate looks up the views once, wires the click listeners and calls
 * refreshState. refreshState runs again each time the window regains focus, so changes made in
 * system settings appear when the user returns. It asks statusChecker whether the IME is enabled
 * and selected, builds a subtype summary from stored preferences and, when the host is a
 * FirstRunActivity, reports whether the user may move on.
 */
package com.google.android.apps.inputmethod.libs.framework.firstrun;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.inputmethod.libs.framework.preference.SubtypeSettingsActivity;

import java.util.List;
import java.util.Map;

import unnamed.FrameworkResourceIds;
import unnamed.PreferenceKeys;
import unnamed.ArrayIds;
import unnamed.InputMethodInfoLookup;
import unnamed.PreferenceStore;
import unnamed.LocaleUtil;
import unnamed.EnableInputMethodClickListener;
import unnamed.ActivationStepClickListener;
import unnamed.RefreshClickListener;
import unnamed.MapFactory;

/**
 * A LinearLayout provides IME activation process. It shows a series of buttons for users to
 * enable and switch to the IME, and to open the subtype settings.
 */
public class ActivationView extends LinearLayout {

  private Button firstButton;
  private TextView firstStatusText;
  private Button secondButton;
  private TextView secondStatusText;
  private Button subtypeButton;
  private TextView subtypeText;
  /**
   * Built lazily by getSubtypeLabel from a resource array of locale and label pairs. It is null
   * until first needed and then kept for the life of the view.
   */
  private Map subtypeLabels = null;

  /**
   * Source of the enabled, selected and subtype state. Each constructor creates it, so
   * refreshState can run as soon as inflation finishes.
   */
  public InputMethodInfoLookup statusChecker;

  public ActivationView(Context context) {
    super(context);
    statusChecker = new InputMethodInfoLookup(context);
  }

  public ActivationView(Context context, AttributeSet attrs) {
    super(context, attrs);
    statusChecker = new InputMethodInfoLookup(context);
  }

  public ActivationView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    statusChecker = new InputMethodInfoLookup(context);
  }

  @Override
  protected void onFinishInflate() {
    // enable button
    firstButton = (Button) findViewById(FrameworkResourceIds.enableButton);

    // A button may be absent from the layout. refreshState then skips that step, and for a missing
    // subtype button the step counts as satisfied.
    if (firstButton != null) {
      firstButton.setOnClickListener(new EnableInputMethodClickListener(this));
    }

    firstStatusText = (TextView) findViewById(FrameworkResourceIds.enableStatus);

    // switch button
    secondButton = (Button) findViewById(FrameworkResourceIds.switchButton);

    if (secondButton != null) {
      secondButton.setOnClickListener(new ActivationStepClickListener(this));
    }

    secondStatusText = (TextView) findViewById(FrameworkResourceIds.switchStatus);

    subtypeButton = (Button) findViewById(FrameworkResourceIds.subtypeButton);

    if (subtypeButton != null) {
      subtypeButton.setOnClickListener(new RefreshClickListener(this));
    }

    subtypeText = (TextView) findViewById(FrameworkResourceIds.subtypeStatus);

    // refresh
    refreshState();
  }

  /**
   * Opens the subtype settings.
   */
  public void openSubtypeSettings() {
    Intent intent = new Intent(getContext(), SubtypeSettingsActivity.class);
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    getContext().startActivity(intent);
  }

  @Override
  public void onWindowFocusChanged(boolean hasWindowFocus) {
    super.onWindowFocusChanged(hasWindowFocus);
    // Refreshes only on gaining focus, which is when the user comes back from the settings screens
    // where the enabled or selected state can change.
    if (hasWindowFocus) {
      refreshState();
    }
  }

  /**
   * A step's button is enabled only while that step is still to do, and setActivated marks a
   * pending step. Example: enabled but not selected gives a disabled enable button, an enabled and
   * activated switch button, a disabled subtype button, hidden subtype text, and canProceed false.
   */
  public final void refreshState() {
    // whether the IME is enabled
    final boolean enabled = statusChecker.isInputMethodEnabled();

    if (firstButton != null) {
      firstButton.setEnabled(!enabled);
      firstButton.setActivated(!enabled);

      if (firstStatusText != null) {
        // The status text is enabled once the step is done, the reverse of its button.
        firstStatusText.setEnabled(enabled);
        firstStatusText.setActivated(!enabled);
      }
    }

    // whether the IME is the current input method
    final boolean currentInput = statusChecker.isInputMethodSelected();

    if (secondButton != null) {
      // only enable button if not switched to
      secondButton.setEnabled(enabled && !currentInput);
      // Stays activated while either step is pending, so it stays highlighted until both enable
      // and switch are done.
      secondButton.setActivated(!enabled || !currentInput);

      if (secondStatusText != null) {
        secondStatusText.setEnabled(enabled && !currentInput);
        secondStatusText.setActivated(!enabled || !currentInput);
      }
    }

    // for subtype; counts as ready when there is no subtype button
    boolean hasSubtypeDisplay = true;
    if (subtypeButton != null) {
      // The subtype step becomes available only once the IME is both enabled and selected.
      boolean subtype = enabled && currentInput;

      // default message is enabled subtypes
      String subtypeDisplay = null;
      if (subtype) {
        String[] subtypes = getUserSubtypeNames();
        // A null result (no subtypes set by the user) and an empty list both leave subtypeDisplay
        // null, which hides the text and blocks proceeding.
        if (subtypes != null && subtypes.length != 0) {
          StringBuilder builder = new StringBuilder(
              getContext().getResources().getString(PreferenceKeys.subtypesPrefix));
          // Appends " label," for each subtype and then drops the trailing comma, so two subtypes
          // give the prefix followed by " A, B".
          for (int index = 0; index < subtypes.length; index++) {
            builder.append(" ");
            builder.append(getSubtypeLabel(subtypes[index]));
            builder.append(",");
          }
          builder.deleteCharAt(builder.length() - 1);
          subtypeDisplay = builder.toString();
        }
      }

      // current selected subtype
      boolean settingChanged = false;
      if (subtypeDisplay != null) {
        settingChanged = true;
      }
      // When the subtype button exists, proceeding also needs a non-empty summary. Without the
      // button, hasSubtypeDisplay stays true.
      hasSubtypeDisplay = settingChanged;

      // only enable button if selected
      subtypeButton.setEnabled(subtype);
      // Stays activated, meaning pending, until a summary exists.
      subtypeButton.setActivated(!settingChanged);
      // A null summary clears the text. subtypeText is used without a null check, so the layout
      // must provide it whenever it provides subtypeButton.
      subtypeText.setText(subtypeDisplay);
      subtypeText.setVisibility(settingChanged ? View.VISIBLE : View.GONE);
    }

    // Only a FirstRunActivity host is told. It passes true only when the IME is enabled, the IME
    // is selected and the subtype condition holds.
    if (getContext() instanceof FirstRunActivity) {
      ((FirstRunActivity) getContext()).setCanProceed(
          enabled && currentInput && hasSubtypeDisplay);
    }
  }

  /**
   * Returns the display names of the user selected subtypes, or null if the user has not set
   * subtypes.
   */
  protected String[] getUserSubtypeNames() {
    String[] subtypeNames = null;
    // Subtype ids are read only after the USER_SET_SUBTYPE flag is true. Otherwise the method
    // returns null.
    if (PreferenceStore.getInstance(getContext()).getBoolean("USER_SET_SUBTYPE", false)) {
      List subtypeIds = statusChecker.getUserSubtypeIds();
      subtypeNames = new String[subtypeIds.size()];
      for (int i = 0; i < subtypeNames.length; i++) {
        // Each id goes through LocaleUtil.normalizeLocale, and the result is what getSubtypeLabel
        // looks up.
        subtypeNames[i] = LocaleUtil.normalizeLocale((String) subtypeIds.get(i));
      }
    }
    return subtypeNames;
  }

  private String getSubtypeLabel(String locale) {
    if (subtypeLabels == null) {
      subtypeLabels = MapFactory.newHashMap();
      String[] languageLabels = getContext().getResources().getStringArray(
          ArrayIds.languageLabels);
      // The array alternates key and label: entries 0 and 1 form the first pair, 2 and 3 the next.
      // The bound length - 1 drops an unpaired last entry, so a 5-entry array yields two pairs.
      for (int i = 0; i < languageLabels.length - 1; i += 2) {
        subtypeLabels.put(languageLabels[i], languageLabels[i + 1]);
      }
    }
    // Falls back to the locale string itself when the table has no label for it.
    return subtypeLabels.containsKey(locale) ? (String) subtypeLabels.get(locale) : locale;
  }
}
