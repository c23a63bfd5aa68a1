/*
 * Orders byte arrays lexicographically for the store's key index: null sorts first, and a shared
 * prefix is settled by length.
 */
package unnamed;

import java.util.Comparator;

final class ByteArrayComparator implements Comparator {
    public int compareBytes(byte[] bytes1, byte[] bytes2) {
        if (bytes1 == null && bytes2 == null) return 0;
        else if (bytes1 == null) return -1;
        else if (bytes2 == null) return 1;
        else {
            int len = Math.min(bytes1.length, bytes2.length);

            for (int i = 0; i < len; ++i) {
                if (bytes1[i] != bytes2[i]) {
                    // Bytes compare as signed Java values, so -1 sorts before 1.
                    return bytes1[i] - bytes2[i];
                }
            }
            // The shorter prefix sorts first: {1,2} against {1,2,3} gives -1.
            return bytes1.length - bytes2.length;
        }
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareBytes((byte[]) o1, (byte[]) o2);
    }

    @Override
    public boolean equals(Object obj) {
        throw new UnsupportedOperationException("what are you doing?");
    }
}
