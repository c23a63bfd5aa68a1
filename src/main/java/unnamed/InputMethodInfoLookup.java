package unnamed;

import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers, from the host's InputMethodManager, questions about this package's input method: is it
 * enabled, is it the selected one, which subtypes the user enabled; and opens the system screens
 * to change that. The InputMethodInfo of this package is looked up once and cached for all
 * instances until {@link #invalidateCache} is called.
 */
public final class InputMethodInfoLookup {
  private static InputMethodInfo cachedInputMethodInfo;

  public final Context context;
  public final InputMethodManager inputMethodManager;

  /**
   * The subtype this lookup last switched to, used as the starting point of the next switch until
   * {@link #resetSwitchState} is called; the host applies a switch asynchronously.
   */
  private InputMethodSubtype switchedSubtype;

  public InputMethodInfoLookup(Context context) {
    this.context = context;
    this.inputMethodManager =
        (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
  }

  /** Forgets the cached InputMethodInfo, so the next query asks the host again. */
  public static synchronized void invalidateCache() {
    cachedInputMethodInfo = null;
  }

  /** Returns the InputMethodInfo of this package's input method, or null if the host has none. */
  public InputMethodInfo findInputMethodInfo() {
    synchronized (InputMethodInfoLookup.class) {
      if (cachedInputMethodInfo == null && inputMethodManager != null) {
        List<InputMethodInfo> infos = inputMethodManager.getInputMethodList();
        if (infos != null) {
          for (InputMethodInfo info : infos) {
            if (context.getPackageName().equals(info.getPackageName())) {
              cachedInputMethodInfo = info;
              break;
            }
          }
        }
      }
      return cachedInputMethodInfo;
    }
  }

  /** Returns whether the user enabled this input method. */
  public boolean isInputMethodEnabled() {
    if (inputMethodManager == null) {
      return false;
    }
    List<InputMethodInfo> enabled = inputMethodManager.getEnabledInputMethodList();
    if (enabled != null) {
      for (InputMethodInfo info : enabled) {
        if (context.getPackageName().equals(info.getPackageName())) {
          return true;
        }
      }
    }
    return false;
  }

  /** Returns whether this input method is the current (default) input method. */
  public boolean isInputMethodSelected() {
    InputMethodInfo info = findInputMethodInfo();
    String current = Settings.Secure.getString(
        context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
    return info != null && info.getId().equals(current);
  }

  /** Returns whether this input method is both enabled and selected. */
  public boolean isActivated() {
    return isInputMethodEnabled() && isInputMethodSelected();
  }

  /** Returns the locales of the subtypes the user enabled explicitly for this input method. */
  public List getUserSubtypeIds() {
    List<String> ids = new ArrayList<String>();
    InputMethodInfo info = findInputMethodInfo();
    if (info != null && inputMethodManager != null) {
      for (InputMethodSubtype subtype :
          inputMethodManager.getEnabledInputMethodSubtypeList(info, false)) {
        ids.add(subtype.getLocale());
      }
    }
    return ids;
  }

  /** Returns whether the user enabled at least one subtype of this input method explicitly. */
  public boolean isSubtypeEnabled() {
    return !getUserSubtypeIds().isEmpty();
  }

  /** Returns the current subtype of the current input method, or null. */
  public InputMethodSubtype getCurrentSubtype() {
    return inputMethodManager != null ? inputMethodManager.getCurrentInputMethodSubtype() : null;
  }

  /** Opens the system screen where input methods are enabled. */
  public void openInputMethodSettings() {
    Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  /** Opens the system screen where the subtypes of this input method are enabled. */
  public void openSubtypeSettings() {
    Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SUBTYPE_SETTINGS);
    InputMethodInfo info = findInputMethodInfo();
    if (info != null) {
      intent.putExtra(Settings.EXTRA_INPUT_METHOD_ID, info.getId());
    }
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    context.startActivity(intent);
  }

  /** Makes the next switch start again from the subtype the host reports as current. */
  public void resetSwitchState() {
    switchedSubtype = null;
  }

  /**
   * Switches this input method to the next (or, when {@code backward}, the previous) of its
   * enabled subtypes. Returns false when it has fewer than two enabled subtypes or when this
   * lookup does not belong to the running input method service.
   */
  public boolean trySwitchSubtype(boolean backward) {
    InputMethodInfo info = findInputMethodInfo();
    if (info == null || inputMethodManager == null || !(context instanceof InputMethodService)) {
      return false;
    }
    List<InputMethodSubtype> subtypes =
        inputMethodManager.getEnabledInputMethodSubtypeList(info, true);
    if (subtypes == null || subtypes.size() < 2) {
      return false;
    }
    InputMethodSubtype current = switchedSubtype != null ? switchedSubtype : getCurrentSubtype();
    int index = subtypes.indexOf(current);
    int count = subtypes.size();
    int next = backward ? (index <= 0 ? count - 1 : index - 1) : (index + 1) % count;
    InputMethodSubtype target = subtypes.get(next);
    InputMethodService service = (InputMethodService) context;
    if (Build.VERSION.SDK_INT >= 28) {
      service.switchInputMethod(info.getId(), target);
    } else {
      IBinder token = service.getWindow().getWindow().getAttributes().token;
      if (token == null) {
        return false;
      }
      inputMethodManager.setInputMethodAndSubtype(token, info.getId(), target);
    }
    switchedSubtype = target;
    return true;
  }

  /**
   * Called when the notice shown over the keyboard was dismissed: shows this input method's
   * window again when this lookup belongs to the running input method service.
   */
  public void onNoticeDismissed() {
    if (context instanceof InputMethodService && Build.VERSION.SDK_INT >= 28) {
      ((InputMethodService) context).requestShowSelf(0);
    }
  }
}
