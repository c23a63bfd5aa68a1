package unnamed;

import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodSubtype;

/**
 * Holder to pass two different return values back to our caller.
 */
final class VoiceImeHolder {
  /**
   * Filled by findVoiceIme only on a match; otherwise both fields stay null.
   */
  public InputMethodInfo inputMethod;
  public InputMethodSubtype subtype;
}
