package com.google.android.apps.inputmethod.cantonese;

public final class R {
  public static final class array {
    public static final int activation_layouts = 2131230720;
    public static final int first_run_layouts = 2131230760;
    public static final int setup_layouts = 2131230759;
  };
  public static final class drawable {
    public static final int cantonese_icon = 2131230747;
  };
  public static final class id {
    public static final int cantonese_ime = 2131099831;
    public static final int cantonese_keyboard = 2131099648;
    public static final int handwriting_keyboard = 2131099650;
    public static final int stroke_handwriting_keyboard = 2131099651;
    public static final int stroke_keyboard = 2131099649;
  };
  public static final class string {
    public static final int assited_phrase_feature = 2131689861;
    public static final int pref_key_assisted_phrases_enabled = 2131689731;
    public static final int pref_key_sync_enabled = 2131689722;
    public static final int synchronization_feature = 2131689916;
  };
  public static final class xml {
    public static final int pref_autocomp_settings = 2131230753;
    public static final int pref_cand_preview_settings = 2131230755;
    public static final int pref_handwriting_settings = 2131230752;
    public static final int pref_keyboard_settings = 2131230750;
    public static final int pref_toggles = 2131230751;
  };
}
