/*
 * Normalizes locale strings to a lower-case language part, a hyphen and an upper-case remainder,
 * and reads subtype locales in that form; the "und" language keeps the case of its remainder.
 */
package unnamed;

import android.text.TextUtils;
import android.view.inputmethod.InputMethodSubtype;

public final class LocaleUtil
{
    public static String normalizeLocale(final String locale) {
        String normalized;
        if (locale == null) {
            normalized = null;
        }
        else {
            // Takes the later of the first '-' and the first '_'. For "en_US" that is the '_' at
            // 2; for "zh-Hant_TW" it is the '_' at 7, which gives "zh-hant-TW".
            final int separatorIndex = Math.max(locale.indexOf(45), locale.indexOf(95));
            if (separatorIndex < 0) {
                // Without a separator, the whole string is lower-cased; for example, "EN" gives
                // "en".
                normalized = locale.toLowerCase();
            }
            else {
                final String language = locale.substring(0, separatorIndex).toLowerCase();
                String rest;
                // For "und-Latn", the remainder keeps its case; "en_us" becomes "en-US".
                if (language.equals("und")) {
                    rest = locale.substring(separatorIndex + 1);
                }
                else {
                    rest = locale.substring(separatorIndex + 1);
                    rest = rest.toUpperCase();
                }
                final String value = String.valueOf(language);
                final String value2 = String.valueOf(rest);
                final StringBuilder sb = new StringBuilder(value.length() + 1 + value2.length());
                sb.append(value);
                sb.append("-");
                sb.append(value2);
                return sb.toString();
            }
        }
        return normalized;
    }
    
    public static String getSubtypeLocale(final InputMethodSubtype inputMethodSubtype) {
        String normalizeLocale;
        if (inputMethodSubtype == null) {
            normalizeLocale = null;
        }
        else {
            normalizeLocale = normalizeLocale(inputMethodSubtype.getLocale());
        }
        return normalizeLocale;
    }
    
    /**
     * Null, empty, or any string beginning with "und" counts as undetermined.
     */
    public static boolean isUndeterminedLocale(final String s) {
        return TextUtils.isEmpty((CharSequence)s) || s.startsWith("und");
    }
}
