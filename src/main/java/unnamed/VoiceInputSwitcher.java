package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.os.Build;
import android.os.IBinder;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

/**
 * Switches to the voice input method (the Google IME subtype enabled for
 * voice input).
 */
public final class VoiceInputSwitcher {

  /**
   * Checks if the form editor is an input method, and if it is, switches to
   * the stock voice input method.
   *
   * @param editor the form editor
   * @return {@code true} if successful else {@code false}
   */
  public static boolean switchToVoiceIme(Context editor) {
    // Only an InputMethodService has the window whose token setInputMethodAndSubtype needs.
    if (!(editor instanceof InputMethodService)) {
      return false;
    }

    boolean ret = false;
    try {
      InputMethodManager manager = (InputMethodManager)
        editor.getSystemService(Context.INPUT_METHOD_SERVICE);
      VoiceImeHolder holder = new VoiceImeHolder();
      if (findVoiceIme(manager, holder)) {
        IBinder token = ((InputMethodService) editor).getWindow().getWindow()
          .getAttributes().token;
        String id = holder.inputMethod.getId();
        manager.setInputMethodAndSubtype(token, id, holder.subtype);
        ret = true;
      }
    } catch (Exception e) {  // SUPPRESS CHECKSTYLE
    }
    return ret;
  }

  public static boolean isVoiceImeEnabled(Context editor) {
    try {
      InputMethodManager manager = (InputMethodManager)
          editor.getSystemService(Context.INPUT_METHOD_SERVICE);
      // A null holder only checks whether a voice subtype exists.
      return findVoiceIme(manager, null);
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Iterates over all enabled subtypes of all enabled IMEs to search for a
   * stock keyboard with the voice subtype enabled.
   *
   * @return {@code true} if the search was successful, {@code false}
   *         otherwise
   */
  private static boolean findVoiceIme(InputMethodManager manager, VoiceImeHolder holder) {
    // On API 15 and below, no voice IME is ever reported.
    if (Build.VERSION.SDK_INT <= 15) {
      return false;
    }
    for (final InputMethodInfo inputMethod
        : manager.getEnabledInputMethodList()) {
      ComponentName component = inputMethod.getComponent();
      String packageName = component.getPackageName();
      // Only packages with this prefix are searched.
      if (packageName.startsWith("com.google.android")) {
        for (final InputMethodSubtype subtype
            : manager.getEnabledInputMethodSubtypeList(inputMethod, true)) {
          if ("voice".equals(subtype.getMode())) {
            if (holder != null) {
              holder.inputMethod = inputMethod;
              holder.subtype = subtype;
            }
            // The first matching subtype wins.
            return true;
          }
        }
      }
    }
    return false;
  }
}
