package unnamed;

import android.util.SparseIntArray;

import com.google.android.apps.inputmethod.libs.framework.core.IStringConverter;

/**
 * StrokeCodeConverter converts latin character to stroke CJKV character.
 *
 */
public final class StrokeCodeConverter implements IStringConverter {
    // Radical characters for the keys a to z
    private static final String STROKE_CODE =
                "\u65e5\u6708\u91d1\u6728\u6c34\u706b\u571f\u7af9\u6208\u5341\u5927\u4e2d\u4e00\u5f13\u4eba\u5fc3\u624b\u53e3\u5c38\u5eff\u5c71\u5973\u7530\u96e3\u535c\u91cd";

    private static final SparseIntArray strokeMap;

    static {
      strokeMap = new SparseIntArray();
      // Reverse map from each radical's code point to its key letter; every radical is one char,
      // so ix is also the char index.
      for (int ix = 0; ix < 26; ++ix) {  // ix traverses [a-z]
        int code = STROKE_CODE.codePointAt(ix);
        strokeMap.put(code, 'a' + ix);
      }
    }


    /**
     * One builder is reused across calls, so one instance must not convert on two threads at once.
     */
    private final StringBuilder stringBuilder = new StringBuilder();

    /**
     * Converts the given string to stroke characters.
     *
     * @param s The string to be converted.
     * @return String The converted string. Only [a-z] is converted, others are kept.
     */
    @Override
    public String convert(String s) {
    	stringBuilder.setLength(0);
      int k = 0;
      // Steps by code point so surrogate pairs are copied intact instead of split.
      for (int ix = 0, len = s.length(); ix < len; ix += Character.charCount(k)) {
        k = s.codePointAt(ix);
        if (k >= 'a' && k <= 'z') {
        	// Example: 'a' gives the first radical and 'z' the last; uppercase letters pass
        	// through unchanged.
        	stringBuilder.append(STROKE_CODE.charAt(k - 'a'));
        } else {
        	stringBuilder.append(Character.toChars(k));
        }
      }
      return stringBuilder.toString();

    }
}
