package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

/**
 * Reads how the host has this input method configured: whether it is enabled and selected (the
 * setup the first-run pages walk through), and whether there is something to switch to, which
 * the language-switch feature needs.
 */
public final class ConfigStore {
  private final InputMethodInfoLookup lookup;

  public ConfigStore(Context context) {
    this.lookup = new InputMethodInfoLookup(context);
  }

  /**
   * Returns whether the user has enabled this input method.
   */
  public boolean isSetupDone() {
    return lookup.isInputMethodEnabled();
  }

  /**
   * Returns whether this input method is the selected one.
   */
  public boolean isConfigured() {
    return lookup.isInputMethodSelected();
  }

  /**
   * Before Lollipop the feature is the only way from this input method to another one, so any
   * second enabled input method, or a second enabled subtype of this one, counts.
   */
  public boolean isSupportedBeforeLollipop() {
    InputMethodManager manager = lookup.inputMethodManager;
    if (manager == null) {
      return false;
    }
    List<InputMethodInfo> enabled = manager.getEnabledInputMethodList();
    return (enabled != null && enabled.size() > 1) || countEnabledSubtypes() > 1;
  }

  /**
   * From Lollipop on the system offers its own switch to other input methods, so the feature
   * needs a second enabled subtype of this input method.
   */
  public boolean isSupportedSinceLollipop() {
    return countEnabledSubtypes() > 1;
  }

  private int countEnabledSubtypes() {
    InputMethodInfo info = lookup.findInputMethodInfo();
    InputMethodManager manager = lookup.inputMethodManager;
    if (info == null || manager == null) {
      return 0;
    }
    List<?> subtypes = manager.getEnabledInputMethodSubtypeList(info, true);
    return subtypes != null ? subtypes.size() : 0;
  }
}
