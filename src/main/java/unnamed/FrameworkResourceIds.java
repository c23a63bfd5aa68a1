/*
 * Gives framework code one named place for each resource id it needs: every field is copied from
 * the generated R class, grouped by the screen, layout or menu that uses it, and a few resources
 * appear under more than one name. HandwritingViewIds reads defaultView from here, so changing
 * that field moves the handwriting keyboard's default body as well.
 */
package unnamed;

/**
 * Resource ids of the framework: IME-definition property keys, view ids of the layouts, soft-key
 * ids and menu item ids. The values come from the generated R class.
 */
public final class FrameworkResourceIds {
  // IME-definition property keys, looked up in ImeKeyConfig.resources.
  public static final int auto_space_on_commit = R.imeprop.auto_space_on_commit;
  /**
   * Like the other imeprop keys, this is a resource id used as a lookup key, not a value; the IME
   * definition supplies the value.
   */
  public static final int FORCE_DISPLAY_APP_COMPLETIONS = R.imeprop.force_display_app_completions;
  public static final int APP_COMPLETIONS_PREFERENCE_KEY = R.imeprop.app_completions_preference_key;
  public static final int double_space_replacement_text = R.imeprop.double_space_replacement_text;

  // First-run activation page.
  public static final int enableButton = R.id.enable_button;
  /**
   * Button and status ids come in pairs, one pair per activation step: enable, switch and subtype.
   */
  public static final int enableStatus = R.id.enable_status;
  public static final int switchButton = R.id.switch_button;
  public static final int switchStatus = R.id.switch_status;
  public static final int subtypeButton = R.id.subtype_button;
  public static final int subtypeStatus = R.id.subtype_status;

  // First-run and tutorial activities.
  public static final int tutorialOverlay = R.id.tutorial_overlay;
  public static final int tutorialPager = R.id.tutorial_pager;
  public static final int pageIndicator = R.id.page_indicator;
  public static final int skipButton = R.id.skip_button;
  public static final int backButton = R.id.back_button;
  public static final int nextButton = R.id.next_button;
  /**
   * The first-run screens use their own pager id, separate from tutorialPager.
   */
  public static final int firstRunPager = R.id.first_run_pager;
  public static final int navigationBar = R.id.navigation_bar;
  public static final int doneButton = R.id.done_button;

  // First-run permission and theme pages.
  public static final int permissionIcon = R.id.permission_icon;
  public static final int permissionCheckBox = R.id.permission_check_box;
  public static final int permissionDescription = R.id.permission_description;
  public static final int legalText = R.id.legal_text;
  public static final int darkTheme = R.id.dark_theme;
  public static final int lightTheme = R.id.light_theme;

  // Tutorial page.
  public static final int tutorial_keyboard_holder = R.id.tutorial_keyboard_holder;
  public static final int tutorial_description = R.id.tutorial_description;
  public static final int tutorial_help_text = R.id.tutorial_help_text;
  public static final int keyboardContainer = R.id.keyboard_container;
  public static final int inputField = R.id.input_field;
  public static final int mainKeyboard = R.id.main_keyboard;
  public static final int tutorialKeyboard = R.id.tutorial_keyboard;
  public static final int hintContainer = R.id.hint_container;
  public static final int hintView = R.id.hint_view;

  // Soft-key ids. The empty key, the placeholder SoftKeyDef.DEFAULT and the default id of the key
  // mappings are one key: mapping a view to it gives the placeholder, which hides the view.
  public static final int empty_key = R.id.empty_key;
  /**
   * Same resource as empty_key under a second name; comparing a key id against either gives the
   * same answer.
   */
  public static final int emptyKeyId = R.id.empty_key;
  public static final int DEFAULT_SOFT_KEY_DEF_ID = R.id.empty_key;
  public static final int rowBreak = R.id.row_break;
  public static final int subCategoryKey = R.id.sub_category_key;
  public static final int spaceKey = R.id.space_key;

  // Keyboard views and the views inside them.
  public static final int defaultView = R.id.default_view;
  public static final int softKeyListHolder = R.id.soft_key_list_holder;
  public static final int headerFirstKey = R.id.header_first_key;
  public static final int headerSecondKey = R.id.header_second_key;
  /**
   * Header and body ids are in constant-style capitals, though they are view ids like their
   * neighbours.
   */
  public static final int KEYBOARD_HEADER_ID = R.id.keyboard_header;
  public static final int KEYBOARD_BODY_ID = R.id.keyboard_body;
  /**
   * The Java name differs from the resource name input_view_anchor; search for both when renaming.
   */
  public static final int anchorViewId = R.id.input_view_anchor;

  // Views inside soft-key, candidate and popup layouts.
  public static final int keyIcon = R.id.key_icon;
  /**
   * These generic names stand for specific resources: SOFT_KEY is soft_key_label, and TEXT_VIEW
   * through HINT_VIEW are the candidate text, index label, subtitle and hint views.
   */
  public static final int SOFT_KEY = R.id.soft_key_label;
  public static final int TEXT_VIEW = R.id.candidate_text;
  public static final int INDEX_LABEL_VIEW = R.id.candidate_index_label;
  public static final int SUBTITLE_VIEW = R.id.candidate_subtitle;
  public static final int HINT_VIEW = R.id.candidate_hint;
  public static final int popupContent = R.id.popup_content;
  public static final int M = R.id.popup_cover_content;
  /**
   * intro is hint_intro; like several fields here, its name does not match the resource name.
   */
  public static final int intro = R.id.hint_intro;
  public static final int hintText = R.id.hint_text;
  /**
   * The popup_ fields keep the resource names as they are, unlike the camel-case fields around
   * them.
   */
  public static final int popup_view = R.id.popup_view;
  public static final int label = R.id.label;
  public static final int icon = R.id.icon;
  public static final int popup_text = R.id.popup_text;
  public static final int popup_icon = R.id.popup_icon;
  public static final int popup_arrow = R.id.popup_arrow;
  public static final int languageSwitchIcon = R.id.language_switch_icon;

  // Settings screens and dialogs.
  public static final int licenseWebView = R.id.license_web_view;
  /**
   * Menu item ids: the fields drop the menu_ prefix, so primaryActionItem is menu_primary_action
   * and aboutItem is menu_about.
   */
  public static final int primaryActionItem = R.id.menu_primary_action;
  public static final int secondaryActionItem = R.id.menu_secondary_action;
  public static final int aboutItem = R.id.menu_about;
  public static final int seekBar = R.id.seek_bar;
  public static final int seekBarSummary = R.id.seek_bar_summary;
  public static final int seekBarTextLeft = R.id.seek_bar_text_left;
  public static final int seekBarTextRight = R.id.seek_bar_text_right;
  /**
   * The confidential notice is an icon and a text view, each with its own id.
   */
  public static final int confidentialNoticeIcon = R.id.confidential_notice_icon;
  public static final int confidentialNoticeText = R.id.confidential_notice_text;
}
