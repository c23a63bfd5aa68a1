package unnamed;

import android.text.TextUtils;
import android.view.inputmethod.InputMethodSubtype;

public final class LocaleUtil
{
    /**
     * Lowercases the language and uppercases the rest: "en_us" gives "en-US". It splits at the
     * later of the first '-' and the first '_'. After "und" the rest keeps its case. Null gives
     * null, and input with no separator is just lowercased.
     */
    public static String normalizeLocale(final String s) {
        String lowerCase;
        if (s == null) {
            lowerCase = null;
        }
        else {
            final int max = Math.max(s.indexOf(45), s.indexOf(95));
            if (max < 0) {
                lowerCase = s.toLowerCase();
            }
            else {
                final String lowerCase2 = s.substring(0, max).toLowerCase();
                String s2;
                if (lowerCase2.equals("und")) {
                    s2 = s.substring(max + 1);
                }
                else {
                    s2 = s.substring(max + 1);
                    s2 = s2.toUpperCase();
                }
                final String value = String.valueOf(lowerCase2);
                final String value2 = String.valueOf(s2);
                final StringBuilder sb = new StringBuilder(value.length() + 1 + value2.length());
                sb.append(value);
                sb.append("-");
                sb.append(value2);
                return sb.toString();
            }
        }
        return lowerCase;
    }
    
    /**
     * A null subtype gives null.
     */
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
     * This is a prefix test: null, "" and anything starting with "und" all count.
     */
    public static boolean isUndeterminedLocale(final String s) {
        return TextUtils.isEmpty((CharSequence)s) || s.startsWith("und");
    }
}
