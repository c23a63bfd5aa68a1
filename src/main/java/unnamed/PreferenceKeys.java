/*
 * Maps names used across the keyboard, settings and service code to Android string resource ids.
 * Each int is an R.string id, not the key text, so it must be resolved through the resources
 * before it can serve as a preference key or be shown. Many names are aliases of one resource,
 * which makes them interchangeable. Renaming or removing a resource affects every alias at once.
 */
package unnamed;

/**
 * Preference keys (string resources whose text is the key) and the texts of the framework. Names
 * that the code reads and writes for one setting point at the same key.
 */
public final class PreferenceKeys {
  // Keyboard feedback and key popups.
  public static final int SOUND_ON_KEY_PRESS = R.string.pref_key_sound_on_keypress;
  /**
   * The sound volume and the vibration duration have keys of their own, separate from their on/off
   * switches.
   */
  public static final int KEY_PRESS_SOUND_VOLUME = R.string.pref_key_sound_volume;
  public static final int VIBRATE_ON_KEY_PRESS = R.string.pref_key_vibrate_on_keypress;
  /**
   * Same resource as VIBRATE_ON_KEY_PRESS, so a value written under either name is read under the
   * other.
   */
  public static final int vibrationKey = R.string.pref_key_vibrate_on_keypress;
  public static final int VIBRATION_DURATION_ON_KEY_PRESS = R.string.pref_key_vibration_duration;
  /**
   * Same resource as VIBRATION_DURATION_ON_KEY_PRESS.
   */
  public static final int vibrationDurationKey = R.string.pref_key_vibration_duration;
  public static final int POPUP_ON_KEYPRESS = R.string.pref_key_popup_on_keypress;
  public static final int LONG_PRESS_DELAY = R.string.pref_key_long_press_delay;
  /**
   * Same resource as LONG_PRESS_DELAY, so both names refer to one stored setting.
   */
  public static final int popupDelayKey = R.string.pref_key_long_press_delay;
  public static final int SLIDE_SENSITIVITY = R.string.pref_key_slide_sensitivity;
  public static final int prefShowVoiceKey = R.string.pref_key_show_voice_key;
  /**
   * prefShowVoiceKey and voiceInputKey both resolve to the show-voice-key resource and read the
   * same stored value.
   */
  public static final int voiceInputKey = R.string.pref_key_show_voice_key;
  public static final int prefShowFeatureKey = R.string.pref_key_show_feature_key;
  public static final int orientationAware = R.string.pref_key_orientation_aware;
  public static final int fontScalePref = R.string.pref_key_font_scale;
  public static final int localeFlagPref = R.string.pref_key_locale_flag;
  public static final int FEATURE_ENABLED = R.string.pref_key_feature_enabled;
  /**
   * Holds the string resource id of the smiley shortcut key, like every int here.
   */
  public static final int smileyPageIndex = R.string.pref_key_smiley_shortcut;

  // Text input behaviour.
  public static final int AUTO_CAPITALIZATION = R.string.pref_key_auto_capitalization;
  /**
   * These snake-case names match their resource names one to one.
   */
  public static final int pref_key_auto_space = R.string.pref_key_auto_space;
  public static final int pref_key_space_after_punctuation =
      R.string.pref_key_space_after_punctuation;
  public static final int pref_key_double_space = R.string.pref_key_double_space;
  public static final int REMEMBER_RECENT_KEYBOARD = R.string.pref_key_remember_recent_keyboard;
  public static final int USER_DICTIONARY = R.string.pref_key_user_dictionary;

  // Keyboard type: written under keyboardTypePref, read under all three names.
  public static final int keyboardTypePref = R.string.pref_key_keyboard_type;
  public static final int PREF_LAYOUT_ID = R.string.pref_key_keyboard_type;
  public static final int prefLayoutType = R.string.pref_key_keyboard_type;
  /**
   * defaultKeyboardTypeValue, DEFAULT_LAYOUT_ID, defaultLayoutType and keyboardValueQwerty are
   * four names for the qwerty value resource, so they compare equal as ids.
   */
  public static final int defaultKeyboardTypeValue = R.string.keyboard_type_value_qwerty;
  public static final int DEFAULT_LAYOUT_ID = R.string.keyboard_type_value_qwerty;
  public static final int defaultLayoutType = R.string.keyboard_type_value_qwerty;
  public static final int keyboardValueQwerty = R.string.keyboard_type_value_qwerty;
  /**
   * Each layout has a separate value resource and label resource, so the label text can differ
   * from the value it goes with.
   */
  public static final int keyboardValueTwelveKeys = R.string.keyboard_type_value_12keys;
  public static final int keyboardLabelQwerty = R.string.keyboard_type_label_qwerty;
  public static final int keyboardLabelTwelveKeys = R.string.keyboard_type_label_12keys;
  public static final int firstRunPref = R.string.pref_key_first_run;

  // Theme: the first-run page stores the dark or the light value.
  public static final int themeKey = R.string.pref_key_keyboard_theme;
  /**
   * defaultTheme and secondTheme share the light value resource; firstTheme shares the dark one
   * with darkThemeValue.
   */
  public static final int defaultTheme = R.string.theme_value_light;
  public static final int darkThemeValue = R.string.theme_value_dark;
  public static final int firstTheme = R.string.theme_value_dark;
  public static final int lightThemeValue = R.string.theme_value_light;
  public static final int secondTheme = R.string.theme_value_light;

  // App-wide settings.
  public static final int launcherIconVisibilityKey = R.string.pref_key_show_launcher_icon;
  /** The same key as launcherIconVisibilityKey, for the calls that take the key text. */
  public static final String showLauncherIcon = "pref_key_show_launcher_icon";
  /**
   * enableUserMetricsKey, userMetricsEnabledKey and accessibilityPref all resolve to the
   * user-metrics resource, so they read and write one stored setting.
   */
  public static final int enableUserMetricsKey = R.string.pref_key_enable_user_metrics;
  public static final int userMetricsEnabledKey = R.string.pref_key_enable_user_metrics;
  public static final int accessibilityPref = R.string.pref_key_enable_user_metrics;

  // Keys of the settings screen groups and of preferences removed from them.
  public static final int settingsGroupKey = R.string.pref_key_group_keyboard;
  /**
   * Each name in this group points at a resource of its own; none of them aliases another here.
   */
  public static final int hiddenByConfigKey = R.string.pref_key_phone_only;
  public static final int featureFallbackKey = R.string.pref_key_feature_fallback;
  public static final int legacyFeatureKey = R.string.pref_key_legacy_feature;

  // Keyboard labels and descriptions.
  public static final int digitLabel = R.string.keyboard_mode_digit;
  public static final int symbolLabel = R.string.keyboard_mode_symbol;
  public static final int smileyLabel = R.string.keyboard_mode_smiley;
  public static final int webLabel = R.string.keyboard_mode_web;
  public static final int recentLabel = R.string.keyboard_mode_recent;
  public static final int emoticonLabel = R.string.keyboard_mode_emoticon;
  /**
   * Format resources: the arguments a caller passes must fit the placeholders in the resource
   * text.
   */
  public static final int keyboardModeFormat = R.string.keyboard_mode_format;
  public static final int pageNumberFormat = R.string.page_number_format;
  public static final int PAGE_NUMBER_DESCRIPTION = R.string.page_number_description;
  public static final int popupShownDescription = R.string.popup_shown_description;
  public static final int popupDismissedDescription = R.string.popup_dismissed_description;
  /**
   * DASHBOARD_HINT and dashboardHint are the same resource id.
   */
  public static final int DASHBOARD_HINT = R.string.dashboard_hint;
  public static final int dashboardHint = R.string.dashboard_hint;
  public static final int LONG_PRESS_LABEL = R.string.long_press_label;

  // Messages and labels of the service and the settings.
  public static final int confidentialNoticeMessage = R.string.confidential_notice_message;
  /**
   * Accept and dismiss labels are separate resources from the notice message they go with.
   */
  public static final int confidentialNoticeAcceptLabel = R.string.confidential_notice_accept;
  public static final int confidentialNoticeDismissLabel = R.string.confidential_notice_dismiss;
  public static final int permissionsDeniedMessage = R.string.permissions_denied_message;
  /**
   * Like the other entries in this group, a text resource rather than a preference key.
   */
  public static final int subtypesPrefix = R.string.subtypes_prefix;
  public static final int settingsLabelRes = R.string.settings_label_input_method;
  public static final int defaultSettingsLabelRes = R.string.settings_label_default;
  public static final int voiceImeErrorMessage = R.string.voice_ime_error_message;
  public static final int aboutTitle = R.string.about_title;
}
