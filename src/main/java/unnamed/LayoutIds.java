/*
 * Layout resource ids kept as static constants, each copying one R.layout value. Several names
 * point at the same layout, so editing one layout file changes every name that refers to it.
 */
package unnamed;

/**
 * Layout resource ids: activities, the input view, dialogs, popups and soft-key layouts.
 */
public final class LayoutIds {
  // Activities.
  public static final int firstRunActivity = R.layout.first_run_activity;
  public static final int tutorialActivity = R.layout.tutorial_activity;
  public static final int tutorialPage = R.layout.tutorial_page;
  public static final int licenseActivity = R.layout.license_activity;

  // Input views.
  public static final int inputViewLayout = R.layout.input_view;
  /**
   * This is the same layout as inputViewLayout, so the confidential input view inflates the
   * ordinary input view.
   */
  public static final int confidentialInputView = R.layout.input_view;
  public static final int hardKeyboardViewLayout = R.layout.hard_keyboard_view;

  // Dialogs and popups.
  public static final int seekBarDialog = R.layout.seek_bar_dialog;
  public static final int confidentialNoticeLayout = R.layout.confidential_notice;
  public static final int popupLayout = R.layout.popup_container;
  public static final int popupTextView = R.layout.popup_text_view;
  public static final int hintPopup = R.layout.hint_popup;
  public static final int languageIndicatorAbove = R.layout.language_indicator_above;
  public static final int languageIndicatorBelow = R.layout.language_indicator_below;
  public static final int ACCESSIBILITY_FULL_SCREEN_POPUP = R.layout.accessibility_full_screen_popup;
  public static final int POPUP_HINT = R.layout.popup_hint;
  public static final int POPUP_LONG_PRESS = R.layout.popup_long_press;

  // Soft-key layouts.
  public static final int DEFAULT = R.layout.softkey_text;
  public static final int SINGLE_CODE_POINT = R.layout.softkey_single_code_point;
  public static final int keyLayout = R.layout.softkey_dashboard;
  public static final int selectedKeyLayout = R.layout.softkey_dashboard_selected;
  /**
   * Mode keys share their layouts with ordinary keys: this line and the next match keyLayout and
   * selectedKeyLayout.
   */
  public static final int modeKeyLayout = R.layout.softkey_dashboard;
  public static final int selectedModeKeyLayout = R.layout.softkey_dashboard_selected;
  public static final int readingTextIcon = R.layout.softkey_reading_text;
}
