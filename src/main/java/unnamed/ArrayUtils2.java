package unnamed;

import java.util.Arrays;

/**
 * Internal utility class for array operations. 
 */
public final class ArrayUtils2 {

    /**
     * Compares two arrays for equality, ignoring null elements: the non-null
     * elements of both arrays must be equal, in the same order.
     */
    public static boolean objectArraysEqual(final Object[] a, final Object[] b) {
        final int alen = (a == null) ? 0 : a.length;
        final int blen = (b == null) ? 0 : b.length;
        int apos, bpos;

        // Walks both arrays in step, skipping nulls on each side independently. For example, {x,
        // null, y} equals {null, x, y}. A null array counts as empty.
        for (apos = bpos = 0; ; ) {
            while (apos < alen && a[apos] == null) {
                apos++;
            }
            while (bpos < blen && b[bpos] == null) {
                bpos++;
            }

            final boolean aend = apos >= alen;
            final boolean bend = bpos >= blen;
            if (aend && bend) {
                return true;
            } else if (aend != bend || !a[apos].equals(b[bpos])) {
                return false;
            }
            apos++;
            bpos++;
        }
    }

    /**
     * Compares two arrays for equality, treating null and zero-length arrays as equal.
     */
    public static boolean intArraysEqual(final int[] a, final int[] b) {
        // null and {} are equal to each other. Otherwise Arrays.equals decides.
        return (a == null || a.length == 0) ? (b == null || b.length == 0) : Arrays.equals(a, b);
    }

    /**
     * Returns a hash code for the contents of an array of primitives.
     */
    public static int hashIntArray(final int[] a) {
        return (a == null || a.length == 0) ? 0 : Arrays.hashCode(a);
    }

    /**
     * Returns a hash code for the contents of an array of objects,
     * skipping null elements.
     */
    public static int hashObjectArray(final Object[] object) {
        // Nulls are skipped without changing the result, so {x, null} and {x} hash alike, matching
        // objectArraysEqual.
        int num = (object != null) ? object.length : 0;
        int result = 0;

        for (int i = 0; i < num; i++) {
            if (object[i] != null) {
                result = (31 * result) + object[i].hashCode();
            }
        }

        return result;
    }

    /**
     * Makes a deep copy of the given message's extensions, into the
     * other message.
     *
     * @param from Original message.
     * @param to   Destination message.
     */
    public static void copyExtensions(ExtendableMessage from, ExtendableMessage to) {
        // The destination keeps its own extensions when the source has none.
        if (from.unknownFields != null) {
            to.unknownFields = from.unknownFields.copy();
        }
    }

    /**
     * A distinct object that is equal only to itself under Object.equals.
     */
    public static final Object UNSET = new Object();
}
