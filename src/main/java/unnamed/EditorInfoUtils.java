package unnamed;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

/**
 * Predicates on an editor's {@link EditorInfo#inputType} and {@link EditorInfo#imeOptions}.
 * Methods taking an EditorInfo accept null (no editor) and then answer false, unless said
 * otherwise.
 */
public final class EditorInfoUtils {
  private EditorInfoUtils() {
  }

  private static int inputClass(int inputType) {
    return inputType & InputType.TYPE_MASK_CLASS;
  }

  private static int variation(int inputType) {
    return inputType & InputType.TYPE_MASK_VARIATION;
  }

  // ---- input type (int) ----

  /** Whether the input type is of the text class. */
  public static boolean isTextInputType(int inputType) {
    return inputClass(inputType) == InputType.TYPE_CLASS_TEXT;
  }

  /** Whether the input type is a text password (plain, visible or web). */
  public static boolean isPassword(int inputType) {
    if (!isTextInputType(inputType)) {
      return false;
    }
    int variation = variation(inputType);
    return variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
        || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
  }

  /** Whether the input type is of the number class. */
  public static boolean isNumber(int inputType) {
    return inputClass(inputType) == InputType.TYPE_CLASS_NUMBER;
  }

  /** Whether the input type is of the phone class. */
  public static boolean isPhone(int inputType) {
    return inputClass(inputType) == InputType.TYPE_CLASS_PHONE;
  }

  /** Whether the input type is of the date/time class. */
  public static boolean isDateTime(int inputType) {
    return inputClass(inputType) == InputType.TYPE_CLASS_DATETIME;
  }

  /** Whether the input type is a text email address (plain or web). */
  public static boolean isEmail(int inputType) {
    if (!isTextInputType(inputType)) {
      return false;
    }
    int variation = variation(inputType);
    return variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        || variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS;
  }

  /** Whether the input type is a text URI. */
  public static boolean isUri(int inputType) {
    return isTextInputType(inputType) && variation(inputType) == InputType.TYPE_TEXT_VARIATION_URI;
  }

  /** Same as {@link #isEmail(int)}. */
  public static boolean isEmailInputType(int inputType) {
    return isEmail(inputType);
  }

  /** Same as {@link #isUri(int)}. */
  public static boolean isUriInputType(int inputType) {
    return isUri(inputType);
  }

  /**
   * Whether the user may switch the input language in a field of this type: a text field that
   * is no password, email address or URI.
   */
  public static boolean isSwitchableInputType(int inputType) {
    return isTextInputType(inputType) && !isPassword(inputType) && !isEmail(inputType)
        && !isUri(inputType);
  }

  // ---- classes and variations of an editor ----

  /** Whether the editor is a text field. */
  public static boolean isTextClass(EditorInfo editorInfo) {
    return editorInfo != null && isTextInputType(editorInfo.inputType);
  }

  /** Same as {@link #isTextClass(EditorInfo)}. */
  public static boolean isTextInput(EditorInfo editorInfo) {
    return isTextClass(editorInfo);
  }

  /** Same as {@link #isTextClass(EditorInfo)}. */
  public static boolean isTextEditor(EditorInfo editorInfo) {
    return isTextClass(editorInfo);
  }

  /** Whether the editor is a number field. */
  public static boolean isNumberClass(EditorInfo editorInfo) {
    return editorInfo != null && isNumber(editorInfo.inputType);
  }

  /** Whether the editor is a date/time field. */
  public static boolean isDatetimeClass(EditorInfo editorInfo) {
    return editorInfo != null && isDateTime(editorInfo.inputType);
  }

  /** The variation bits ({@link InputType#TYPE_MASK_VARIATION}) of the editor's input type. */
  public static int getInputVariation(EditorInfo editorInfo) {
    return editorInfo == null ? 0 : variation(editorInfo.inputType);
  }

  /** Whether the editor is an email address field. */
  public static boolean isEmailInput(EditorInfo editorInfo) {
    return editorInfo != null && isEmail(editorInfo.inputType);
  }

  /** Whether the editor is a URI field. */
  public static boolean isUriInput(EditorInfo editorInfo) {
    return editorInfo != null && isUri(editorInfo.inputType);
  }

  /** Whether the editor is a numeric password (PIN) field. */
  public static boolean isSecureField(EditorInfo editorInfo) {
    return editorInfo != null && isNumber(editorInfo.inputType)
        && variation(editorInfo.inputType) == InputType.TYPE_NUMBER_VARIATION_PASSWORD;
  }

  /** Whether the editor is a multi-line text field. */
  public static boolean isMultiLine(EditorInfo editorInfo) {
    return isTextClass(editorInfo)
        && (editorInfo.inputType & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0;
  }

  /** Whether the editor asks for no suggestions. */
  public static boolean isNoSuggestions(EditorInfo editorInfo) {
    return isTextClass(editorInfo)
        && (editorInfo.inputType & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) != 0;
  }

  // ---- behaviour in an editor ----

  /**
   * Whether suggestions may be shown: a text field that is no password and does not ask for no
   * suggestions.
   */
  public static boolean shouldShowSuggestions(EditorInfo editorInfo) {
    return isTextClass(editorInfo) && !isPassword(editorInfo.inputType)
        && !isNoSuggestions(editorInfo);
  }

  /** Whether spaces may be put in automatically: the field is no password, email address or URI. */
  public static boolean allowsAutoSpace(EditorInfo editorInfo) {
    if (editorInfo == null) {
      return false;
    }
    int inputType = editorInfo.inputType;
    return !isPassword(inputType) && !isEmail(inputType) && !isUri(inputType);
  }

  /** Whether automatic spacing fits the editor: a text field that {@link #allowsAutoSpace}. */
  public static boolean isSpacingAllowed(EditorInfo editorInfo) {
    return isTextClass(editorInfo) && allowsAutoSpace(editorInfo);
  }

  /**
   * Whether typed letters may be decoded into words: suggestions are allowed and the field is no
   * email address or URI.
   */
  public static boolean isDecodingAllowed(EditorInfo editorInfo) {
    return shouldShowSuggestions(editorInfo) && allowsAutoSpace(editorInfo);
  }

  /** Whether the editor asks for any kind of capitalization (characters, words or sentences). */
  public static boolean isAutoCapitalAllowed(EditorInfo editorInfo) {
    return isTextClass(editorInfo)
        && (editorInfo.inputType & (InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
            | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)) != 0;
  }

  /**
   * Whether fullscreen mode must not be used: there is no editor, or it asks for no fullscreen or
   * no extract UI.
   */
  public static boolean suppressesFullscreen(EditorInfo editorInfo) {
    return editorInfo == null
        || (editorInfo.imeOptions
            & (EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_FLAG_NO_EXTRACT_UI)) != 0;
  }

  /**
   * Whether voice input is off for the editor: a password field, or one whose private IME
   * options hold "{@code <this package>.noMicrophoneKey}".
   */
  public static boolean isVoiceInputDisabled(Context context, EditorInfo editorInfo) {
    if (editorInfo == null) {
      return false;
    }
    if (isPassword(editorInfo.inputType) || isSecureField(editorInfo)) {
      return true;
    }
    return hasPrivateOption(editorInfo, context.getPackageName() + ".noMicrophoneKey");
  }

  private static boolean hasPrivateOption(EditorInfo editorInfo, String option) {
    String options = editorInfo.privateImeOptions;
    if (TextUtils.isEmpty(options)) {
      return false;
    }
    for (String item : options.split(",")) {
      if (option.equals(item.trim())) {
        return true;
      }
    }
    return false;
  }

  /** Whether there is an editor and more than one input method is enabled to switch among. */
  public static boolean hasMultipleImes(Context context, EditorInfo editorInfo) {
    if (editorInfo == null) {
      return false;
    }
    InputMethodManager imm =
        (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    return imm != null && imm.getEnabledInputMethodList().size() > 1;
  }

  // ---- editor actions ----

  /** Whether the Enter key should perform the editor's action. */
  public static boolean hasImeAction(EditorInfo editorInfo) {
    return editorInfo != null
        && (editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0;
  }

  /** The action bits ({@link EditorInfo#IME_MASK_ACTION}) of the editor's IME options. */
  public static int getImeAction(EditorInfo editorInfo) {
    return editorInfo == null
        ? EditorInfo.IME_ACTION_UNSPECIFIED : editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION;
  }

  /**
   * The editor action id of an action name ("go", "search", "send", "next", "done" or "previous",
   * in any case), or 0 for any other name.
   */
  public static int getImeActionId(String actionName) {
    if (actionName == null) {
      return 0;
    }
    String name = actionName.trim().toLowerCase(java.util.Locale.US);
    if ("go".equals(name)) {
      return EditorInfo.IME_ACTION_GO;
    } else if ("search".equals(name)) {
      return EditorInfo.IME_ACTION_SEARCH;
    } else if ("send".equals(name)) {
      return EditorInfo.IME_ACTION_SEND;
    } else if ("next".equals(name)) {
      return EditorInfo.IME_ACTION_NEXT;
    } else if ("done".equals(name)) {
      return EditorInfo.IME_ACTION_DONE;
    } else if ("previous".equals(name)) {
      return EditorInfo.IME_ACTION_PREVIOUS;
    }
    return 0;
  }

  // ---- identification and description ----

  /**
   * A key naming the input field: its package, field id and input type. Starting input in the
   * same field with the same type gives the same key.
   */
  public static String getKeyboardKey(EditorInfo editorInfo) {
    if (editorInfo == null) {
      return "";
    }
    return editorInfo.packageName + "#" + editorInfo.fieldId + "#" + editorInfo.inputType;
  }

  /** A one-line description of the editor for logs. */
  public static String describeEditorInfo(EditorInfo editorInfo) {
    if (editorInfo == null) {
      return "null";
    }
    return String.format("package=%s fieldId=%d fieldName=%s inputType=0x%08x imeOptions=0x%08x"
            + " actionId=%d actionLabel=%s privateImeOptions=%s",
        editorInfo.packageName, editorInfo.fieldId, editorInfo.fieldName, editorInfo.inputType,
        editorInfo.imeOptions, editorInfo.actionId, editorInfo.actionLabel,
        editorInfo.privateImeOptions);
  }

  /** A description of the editor for logs, marking a field of this package as the IME's own. */
  public static String getDescription(Context context, EditorInfo editorInfo) {
    String description = describeEditorInfo(editorInfo);
    if (editorInfo != null && context.getPackageName().equals(editorInfo.packageName)) {
      description = "[own] " + description;
    }
    return description;
  }
}
