/*
 * Maps single code points to replacement code points through a fixed lookup table built once, when
 * the class is initialized. Code points without an entry come back unchanged.
 */
package unnamed;

import android.util.SparseIntArray;

/**
 * A util class to convert an ASCII char to full-width char.
 */
public final class FullWidthMapper {

    /**
     * The capacity of 33 equals the number of entries appended below.
     */
    private static final SparseIntArray charMap = new SparseIntArray(33);

    static {
        // Keys are appended in ascending order, which lets each SparseIntArray.append add the
        // entry at the end without shifting; digits and letters have no key.
        charMap.append(32, 12288);
        charMap.append(33, 65281);
        charMap.append(34, 8220);
        charMap.append(35, 65283);
        charMap.append(36, 65284);
        charMap.append(37, 65285);
        charMap.append(38, 65286);
        charMap.append(39, 8216);
        charMap.append(40, 65288);
        charMap.append(41, 65289);
        charMap.append(42, 65290);
        charMap.append(43, 65291);
        charMap.append(44, 65292);
        charMap.append(45, 65293);
        charMap.append(46, 65294);
        charMap.append(47, 65295);
        charMap.append(58, 65306);
        charMap.append(59, 65307);
        charMap.append(60, 65308);
        charMap.append(61, 65309);
        charMap.append(62, 65310);
        charMap.append(63, 65311);
        charMap.append(64, 65312);
        // This key and 93 map to themselves, so they come back the same as unmapped input.
        charMap.append(91, 91);
        charMap.append(92, 65340);
        charMap.append(93, 93);
        charMap.append(94, 65342);
        charMap.append(95, 65343);
        charMap.append(96, 65344);
        charMap.append(123, 65371);
        charMap.append(124, 65372);
        charMap.append(125, 65373);
        charMap.append(126, 65374);
    }

    /**
     * Convert an ASCII char to full-width char. If there is no full-width char,
     * just return the char.
     */
    public static int toFullWidth(int codePoint) {
        // The input doubles as the default. For example, 65 has no key and returns 65, while 33
        // returns 65281.
        return charMap.get(codePoint, codePoint);
    }
}
