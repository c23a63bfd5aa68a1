package unnamed;

/**
 * Literal resource ids; each must equal the id in the built resources.
 */
public final class MenuIds {
    public static final int menuItemA = 2131689703;
    public static final int menuItemB = 2131689712;
    public static final int menuItemC = 2131689726;
    public static final int menuItemD = 2131689745;

    // Preference keys of the English IME; auto space and double-space period are the keys the
    // auto-space and double-space processors read.
    public static final int autoCommitPreference = R.string.pref_key_english_auto_commit;
    public static final int englishEnabledPreference = R.string.pref_key_english_enabled;
    public static final int autoSpace = R.string.pref_key_auto_space;
    public static final int doubleSpacePeriod = R.string.pref_key_double_space;
    public static final int showMistakes = R.string.pref_key_english_show_mistakes;
    public static final int prediction = R.string.pref_key_english_prediction;
}
