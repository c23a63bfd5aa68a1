package unnamed;

/**
 * The key codes of this input method that are not Android key codes, by the names keyboard
 * definition files may give them. {@link KeyCodes} registers them before the KeyEvent codes.
 */
public final class CustomKeyCodes {
  /** Switches to the language in the key data. */
  public static final int SWITCH_LANGUAGE = -10000;
  /** Switches to the input bundle whose id is the key data. */
  public static final int SWITCH_INPUT_BUNDLE = -10001;
  /** Selects the text candidate in the key data. */
  public static final int SELECT_CANDIDATE = -10002;
  /** Selects the reading text candidate in the key data. */
  public static final int SELECT_READING_CANDIDATE = -10003;
  /** Switches to (or back from) the keyboard type named by the key data. */
  public static final int SWITCH_KEYBOARD = -10004;
  public static final int PREVIOUS_INPUT_BUNDLE = -10007;
  public static final int SWITCH_TO_DASHBOARD = -10008;
  public static final int NEXT_INPUT_BUNDLE = -10010;
  public static final int NEXT_LANGUAGE = -10011;
  /** Locks the shift state. */
  public static final int SHIFT_LOCK = -10012;
  /** Clears the shift states. */
  public static final int SHIFT_OFF = -10013;
  public static final int LOCK_KEYBOARD = -10014;
  public static final int UNLOCK_KEYBOARD = -10015;
  /** Shows or hides the area of more candidates. */
  public static final int TOGGLE_MORE_CANDIDATES = -10016;
  /** Performs the editor action named by the key data. */
  public static final int IME_ACTION = -10018;
  public static final int LAUNCH_PREFERENCES = -10019;
  public static final int CLEAR_TEXT = -10020;
  public static final int SHOW_INPUT_METHOD_PICKER = -10022;
  public static final int HIDE_KEYBOARD = -10024;
  /** Turns on the keyboard states named by the key data. */
  public static final int ADD_STATES = -10025;
  /** Turns off the keyboard states named by the key data. */
  public static final int REMOVE_STATES = -10026;
  /** Commits the text in the key data. */
  public static final int COMMIT_TEXT = -10027;
  /** Opens the symbol or digit keyboard last used. */
  public static final int RECENT_SYMBOL_KEYBOARD = -10030;
  /** Deletes the learned candidate in the key data. */
  public static final int DELETE_CANDIDATE = -10031;
  public static final int META_KEY_PRESS = -10032;
  public static final int META_KEY_RELEASE = -10033;
  public static final int SHOW_SETTINGS_DIALOG = -10036;
  /** Switches the sub category named by the key data. */
  public static final int SWITCH_SUB_CATEGORY = -10041;
  public static final int SWITCH_TO_VOICE_IME = -10042;
  public static final int SELECT_SECONDARY_LANGUAGE = -10048;
  public static final int SHOW_TUTORIAL = -10049;

  private CustomKeyCodes() {
  }
}
