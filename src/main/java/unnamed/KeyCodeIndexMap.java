/*
 * Inverts an array of key codes so a key's index can be found from its key code in constant time.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;

import java.util.Arrays;

public final class KeyCodeIndexMap {
    private final int[] reverseIndex;

    public KeyCodeIndexMap(int[] mapping) {
        // Only negative codes, or a null or empty mapping, leave this at -1, and then no table is
        // built.
        int maxKeyCode = -1;
        if (mapping != null) {
            for (int keyCode : mapping) {
                maxKeyCode = keyCode > maxKeyCode ? keyCode : maxKeyCode;
            }
        }
        // For example, the mapping {5, -1, 2} gives a table of length 6 with [5]=0 and [2]=2, and
        // -1 everywhere else. If a code appears twice, its last index wins.
        if (maxKeyCode >= 0) {
            reverseIndex = new int[maxKeyCode + 1];
            Arrays.fill(reverseIndex, -1);
            for (int i = 0; i < mapping.length; i++) {
                if (mapping[i] >= 0) {
                    reverseIndex[mapping[i]] = i;
                }
            }
        } else {
            reverseIndex = null;
        }
    }

    public int getIndex(KeyData keyData) {
        // Returns -1 for codes that are negative, beyond the table, or not in the mapping.
        return reverseIndex != null && keyData.keyCode < reverseIndex.length && keyData.keyCode >= 0 ? reverseIndex[keyData.keyCode] : -1;
    }
}
