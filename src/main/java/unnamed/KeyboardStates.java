/*
 * Defines the keyboard state flags as bits of one long and keeps a two-way table between their
 * names and values. Field initializers set single bits by hand and draw grouped values (IME
 * actions, sub categories, languages) from StateRange generators, each of which hands out
 * successive values inside its own bit window. The static block runs after every initializer,
 * reflects over the STATE_ fields and fills the name-to-value map, the value-to-name map and the
 * list of multi-bit values. parseStates and parseLanguageState turn names into a state word, and
 * stateToString goes the other way. Other classes can add states in the top byte through
 * registerCustomizedStates.
 */
package unnamed;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class KeyboardStates
{
    /**
     * Covers bits 24 to 27, since StateRange masks n bits starting at bit shift. The three
     * generators must be declared above the constants that call next, because static initializers
     * run in textual order and an earlier use would see null.
     */
    private static final StateRange imeActionGenerator = new StateRange(4, 24);
    /**
     * Covers bits 28 to 33; STATE_ALL_SUB_CATEGORY is exactly this window (63 << 28).
     */
    private static final StateRange subCategoryGenerator = new StateRange(6, 28);
    /**
     * Covers bits 34 to 43; LANG_STATES_MASK is exactly this window (1023 << 34).
     */
    private static final StateRange languageGenerator = new StateRange(10, 34);
    /**
     * Maps each name, without the STATE_ prefix, to its boxed Long value; parseStates looks names
     * up here.
     */
    private static final Map stateValues = MapFactory.newHashMap();
    /**
     * Maps each value to its name, for appendState and for the conflict check during registration.
     */
    private static final LongKeyMap stateNameMap = new LongKeyMap();
    /**
     * Holds the values with more than one bit set, in the order registerStates met them;
     * stateToString walks it backwards.
     */
    private static final ArrayList customizedStates = new ArrayList();
    public static final long ALL_STATE_MASK = -1L;
    /**
     * 35 is SHIFT_LOCK (3) plus STATE_META_KEY_COMBO_MASK (32), so it also covers SHIFT_COMBO
     * (33).
     */
    public static final long SHIFT_STATES_MASK = 35L;
    /**
     * 29 is SHIFT, ALT, CTRL and META together: 1 + 4 + 8 + 16.
     */
    public static final long META_KEY_STATES_MASK = 29L;
    public static final long LANG_STATES_MASK = 17575006175232L;
    /**
     * Customized states live in bits 56 to 63. MIN is 1L << 56 and MAX masks that top byte, which
     * matches the range registerCustomizedStates passes.
     */
    public static final long CUSTOMIZED_STATE_VALUE_MIN = 72057594037927936L;
    public static final long CUSTOMIZED_STATE_VALUE_MAX = 0xff00000000000000L;
    public static final long STATE_NORMAL = 0L;
    public static final long STATE_SHIFT = 1L;
    /**
     * SHIFT_LOCK contains the SHIFT bit, so a SHIFT test such as KeyboardStateUtil's also succeeds
     * under shift lock.
     */
    public static final long STATE_SHIFT_LOCK = 3L;
    public static final long STATE_ALT = 4L;
    public static final long STATE_CTRL = 8L;
    public static final long STATE_META = 16L;
    public static final long STATE_META_KEY_COMBO_MASK = 32L;
    /**
     * SHIFT plus STATE_META_KEY_COMBO_MASK: 1 + 32.
     */
    public static final long STATE_SHIFT_COMBO = 33L;
    public static final long STATE_CANDIDATE_HIGHLIGHTED = 128L;
    public static final long STATE_COMPOSING = 256L;
    public static final long STATE_MORE_CANDIDATES_SHOWN = 512L;
    public static final long STATE_SHOW_LANGUAGE_SWITCH_KEY = 1024L;
    public static final long STATE_NO_ENGLISH_KEYBOARD = 4096L;
    public static final long STATE_FULL_SCREEN_MODE = 2048L;
    public static final long STATE_FIRST_PAGE = 8192L;
    public static final long STATE_LAST_PAGE = 16384L;
    public static final long STATE_NO_MICROPHONE = 32768L;
    public static final long STATE_SINGLE_LINE = 65536L;
    public static final long STATE_INPUT_TYPE_URI = 131072L;
    public static final long STATE_INPUT_TYPE_EMAIL_ADDRESS = 262144L;
    public static final long STATE_INPUT_TYPE_DATE = 524288L;
    public static final long STATE_INPUT_TYPE_TIME = 1048576L;
    public static final long STATE_INPUT_TYPE_SHORT_MESSAGE = 2097152L;
    public static final long STATE_IME_FLAG_NAVIGATE_PREVIOUS = 4194304L;
    public static final long STATE_IME_FLAG_NAVIGATE_NEXT = 8388608L;
    /**
     * Six successive draws from the IME action window. StateRange.next throws if a draw leaves the
     * window, which makes initialization of this class fail.
     */
    public static final long STATE_IME_ACTION_GO = KeyboardStates.imeActionGenerator.next();
    public static final long STATE_IME_ACTION_SEARCH = KeyboardStates.imeActionGenerator.next();
    public static final long STATE_IME_ACTION_SEND = KeyboardStates.imeActionGenerator.next();
    public static final long STATE_IME_ACTION_PREVIOUS = KeyboardStates.imeActionGenerator.next();
    public static final long STATE_IME_ACTION_NEXT = KeyboardStates.imeActionGenerator.next();
    public static final long STATE_IME_ACTION_DONE = KeyboardStates.imeActionGenerator.next();
    public static final long STATE_LOCK_KEYBOARD = 64L;
    /**
     * A hand-picked single bit above the language window, 1L << 46; the neighbouring constants use
     * bits 45, 47 and 48.
     */
    public static final long STATE_ACCESSIBILITY = 70368744177664L;
    public static final long STATE_NO_SETTINGS_KEY = 281474976710656L;
    public static final long STATE_EMOJI_AVAILABLE = 140737488355328L;
    public static final long STATE_SWITCH_TO_SECONDARY_NON_PRIME_KEYBOARD = 35184372088832L;
    /**
     * Twenty draws from the sub category window, taken in declaration order.
     */
    public static final long STATE_SUB_CATEGORY_1 = KeyboardStates.subCategoryGenerator.next();
    public static final long STATE_SUB_CATEGORY_2 = KeyboardStates.subCategoryGenerator.next();
    public static final long STATE_SUB_CATEGORY_3 = KeyboardStates.subCategoryGenerator.next();
    public static final long STATE_SUB_CATEGORY_4 = KeyboardStates.subCategoryGenerator.next();
    public static final long STATE_SUB_CATEGORY_5 = KeyboardStates.subCategoryGenerator.next();
    public static final long STATE_SUB_CATEGORY_6 = KeyboardStates.subCategoryGenerator.next();
    public static final long STATE_SUB_CATEGORY_7 = KeyboardStates.subCategoryGenerator.next();
    public static final long STATE_SUB_CATEGORY_8 = KeyboardStates.subCategoryGenerator.next();
    public static final long STATE_SUB_CATEGORY_9 = KeyboardStates.subCategoryGenerator.next();
    public static final long STATE_SUB_CATEGORY_10 = KeyboardStates.subCategoryGenerator.next();
    public static final long STATE_SUB_CATEGORY_11 = KeyboardStates.subCategoryGenerator.next();
    public static final long STATE_SUB_CATEGORY_12 = KeyboardStates.subCategoryGenerator.next();
    public static final long STATE_SUB_CATEGORY_13 = KeyboardStates.subCategoryGenerator.next();
    public static final long STATE_SUB_CATEGORY_14 = KeyboardStates.subCategoryGenerator.next();
    public static final long STATE_SUB_CATEGORY_15 = KeyboardStates.subCategoryGenerator.next();
    public static final long STATE_SUB_CATEGORY_16 = KeyboardStates.subCategoryGenerator.next();
    public static final long STATE_SUB_CATEGORY_17 = KeyboardStates.subCategoryGenerator.next();
    public static final long STATE_SUB_CATEGORY_18 = KeyboardStates.subCategoryGenerator.next();
    public static final long STATE_SUB_CATEGORY_19 = KeyboardStates.subCategoryGenerator.next();
    public static final long STATE_SUB_CATEGORY_20 = KeyboardStates.subCategoryGenerator.next();
    public static final long STATE_ALL_SUB_CATEGORY = 16911433728L;
    /**
     * Language values depend only on declaration order, so inserting a constant here changes the
     * value of every later one, along with any stored or compared state words.
     */
    public static final long STATE_LANG_EN = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_EN_IN = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_ZH = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_JA = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_KO = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_HI = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_TA = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_TE = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_MR = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_ML = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_GU = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_KN = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_BN = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_AS = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_OR = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_PA = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_EN_US = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_EN_GB = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_AF = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_AR = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_AZ_AZ = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_BE_BY = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_BG_BG = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_BG_BG_BDS = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_BN_BD = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_BN_IN = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_CA = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_CS = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_DA = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_DE = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_DE_CH = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_EL = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_EO = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_ES = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_ES_US = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_ES_419 = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_ET_EE = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_EU_ES = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_FA = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_FI = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_FR = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_FR_CA = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_FR_CH = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_GL_ES = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_HI_ZZ = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_HR = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_HU = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_HY_AM = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_IN = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_IS = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_IT = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_IT_CH = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_IW = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_KA_GE = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_KK = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_KM_KH = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_KY = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_LO_LA = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_LT = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_LV = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_MK = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_MN_MN = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_MS_MY = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_NB = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_NE_NP = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_NE_NP_TRADITIONAL = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_NL = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_NL_BE = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_PL = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_PT_BR = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_PT_PT = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_RO = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_RU = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_SI_LK = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_SK = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_SL = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_SR = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_SR_ZZ = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_SV = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_SW = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_TA_IN = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_TA_LK = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_TA_SG = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_TH = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_TL = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_TR = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_UK = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_UZ = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_VI = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_ZU = KeyboardStates.languageGenerator.next();
    public static final long STATE_LANG_ZZ = KeyboardStates.languageGenerator.next();
    /**
     * 1L << 44, the first bit above the language window.
     */
    public static final long STATE_IS_SECONDARY_LANGUAGE = 17592186044416L;
    
    // Registers every public static final long field named STATE_* of the class, rejecting
    // values outside the allowed bit range and values already taken by another state.
    private static void registerStates(final Class clazz, final long n) {
        // getDeclaredFields also returns private and instance fields, which the modifier test
        // below filters out; Java gives no guaranteed order for them, and that order fills
        // customizedStates.
        final Field[] declaredFields = clazz.getDeclaredFields();
        for (int i = 0; i < declaredFields.length; ++i) {
            final Field field = declaredFields[i];
            if (field.getType().equals(Long.TYPE) && Modifier.isStatic(field.getModifiers()) && Modifier.isPublic(field.getModifiers()) && Modifier.isFinal(field.getModifiers())) {
                final String name = field.getName();
                // Constants without the prefix, such as the masks, are not registered and cannot
                // be parsed by name.
                if (name.startsWith("STATE_")) {
                    final String substring = name.substring("STATE_".length());
                    // A repeated name arises only across classes, for example a customized class
                    // that declares STATE_SHIFT, or the same class registered twice.
                    if (KeyboardStates.stateValues.get(substring) != null) {
                        final StringBuilder sb = new StringBuilder();
                        sb.append(substring);
                        sb.append(" already exists.");
                        throw new IllegalArgumentException(sb.toString());
                    }
                    long longValue;
                    try {
                        // The field is static, so no instance is passed.
                        longValue = field.getLong(null);
                    }
                    catch (IllegalArgumentException ex) {
                        longValue = 0L;
                    }
                    catch (IllegalAccessException ex2) {
                        longValue = 0L;
                    }
                    // Rejects any bit outside the allowed mask. With mask 2^56 - 1, a value of 1L
                    // << 56 fails; with the top-byte mask, a value of 1 fails.
                    if (((n ^ 0xFFFFFFFFFFFFFFFFL) & longValue) != 0L) {
                        throw new IllegalArgumentException(String.format("State %s, value %#08x is not in the range.", substring, longValue));
                    }
                    // Looks up the whole value in stateNameMap, so two names for one value are
                    // refused, and the message names the earlier owner.
                    if (KeyboardStates.stateNameMap.findIndex(longValue) >= 0) {
                        throw new IllegalArgumentException(String.format("State %s, value %#08x conflicts with %s.", substring, longValue, KeyboardStates.stateNameMap.getName(longValue)));
                    }
                    KeyboardStates.stateValues.put(substring, longValue);
                    KeyboardStates.stateNameMap.put(longValue, substring);
                    // States made of more than one bit are remembered separately for stateToString.
                    if ((longValue & longValue - 1L) != 0x0L) {
                        KeyboardStates.customizedStates.add(longValue);
                    }
                }
            }
        }
    }
    
    /**
     * Upper-cases the input with Locale.US to match the upper-case constant names, then splits it
     * on '+'; for example, "shift+alt" gives 1 | 4 = 5. Unknown names are logged and skipped. Null
     * or empty text yields 0, the value of STATE_NORMAL.
     */
    public static long parseStates(final String text) {
        long states = 0L;
        if (!TextUtils.isEmpty((CharSequence)text)) {
            final String[] names = text.toUpperCase(Locale.US).split("\\+");
            for (int i = 0; i < names.length; ++i) {
                final String name = names[i];
                final Long state = (Long) KeyboardStates.stateValues.get(name);
                if (state != null) {
                    states |= state;
                }
                else {
                    Logger.e("Undefined Keyboard State: %s", name);
                }
            }
        }
        return states;
    }
    
    /**
     * Tries the full locale first, then its language alone. For "de-AT", LANG_DE_AT is undefined,
     * so after a logged miss it retries LANG_DE. A result of 0 means neither name exists; null or
     * empty input yields 0 without any lookup.
     */
    public static long parseLanguageState(final String locale) {
        long parseStates = 0L;
        if (!TextUtils.isEmpty((CharSequence)locale)) {
            // Hyphens become underscores to match constant names such as LANG_EN_US; parseStates
            // does the upper-casing.
            final String replace = locale.replace('-', '_');
            final String value = String.valueOf("LANG_");
            final String value2 = String.valueOf(replace);
            final String fullStateName = (value2.length() != 0) ? value.concat(value2) : new String(value);
            parseStates = parseStates(fullStateName);
            if (parseStates == 0L) {
                final int index = replace.indexOf(95);
                // index > 0 skips the retry when the text starts with '_', which would otherwise
                // give a bare LANG_.
                if (index > 0) {
                    final String value3 = String.valueOf("LANG_");
                    final String substring = replace.substring(0, index);
                    final String value4 = String.valueOf(substring);
                    final String languageStateName = (value4.length() != 0) ? value3.concat(value4) : new String(value3);
                    parseStates = parseStates(languageStateName);
                }
            }
        }
        return parseStates;
    }
    
    /**
     * Returns "" for 0 rather than NORMAL, and drops bits that have no name. With the default "+",
     * the text reads back through parseStates: 5 gives "SHIFT+ALT", and "SHIFT_LOCK+SHIFT" parses
     * back to 3.
     */
    public static String stateToString(long states, String separator) {
        final StringBuilder sb = new StringBuilder();
        if (states != 0L) {
            if (separator == null) {
                separator = "+";
            }
            boolean first = true;
            // Multi-bit states are checked last-registered first, and each one wholly contained in
            // states is named. Their bits are not cleared, so the single-bit pass names them again:
            // 3 gives "SHIFT_LOCK+SHIFT".
            for (int i = KeyboardStates.customizedStates.size() - 1; i >= 0; --i) {
                final long customState = (long)KeyboardStates.customizedStates.get(i);
                if ((customState & states) == customState) {
                    first = appendState(sb, customState, separator, first);
                }
            }
            // Then name each single bit, lowest first.
            while (states != 0L) {
                final long lowestOneBit = Long.lowestOneBit(states);
                first = appendState(sb, lowestOneBit, separator, first);
                // Clearing the lowest bit ends the loop after at most 64 passes, even when bit 63
                // makes states negative. Bits with no name add nothing.
                states -= lowestOneBit;
            }
        }
        return sb.toString();
    }
    
    /**
     * first is true while nothing has been written, so the separator goes only between names. A
     * value with no name leaves both sb and the flag unchanged.
     */
    private static boolean appendState(final StringBuilder sb, final long state, final String separator, final boolean first) {
        final String name = (String)KeyboardStates.stateNameMap.getName(state);
        boolean stillFirst = first;
        if (name != null) {
            if (stillFirst) {
                stillFirst = false;
            }
            else {
                sb.append(separator);
            }
            sb.append(name);
        }
        return stillFirst;
    }
    
    public static void registerCustomizedStates(final Class clazz) {
        // Other classes may only use the top byte; for example, 1L << 56 is accepted and 1L << 55
        // throws. Names must not repeat any name already registered.
        registerStates(clazz, 0xff00000000000000L);
    }
    
    /**
     * ORs the values together; an empty array gives 0.
     */
    public static long combineStates(final long[] array) {
        long n = 0L;
        for (int length = array.length, i = 0; i < length; ++i) {
            n |= array[i];
        }
        return n;
    }
    
    static {
        // Comes last in the class, so it runs after every field initializer and sees all STATE_
        // constants with their final values. The mask 2^56 - 1 keeps built-in states out of the
        // top byte reserved for customized ones.
        registerStates(KeyboardStates.class, 72057594037927935L);
    }
}
