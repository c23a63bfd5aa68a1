/*
 * Turns a shortcut into a mutable dictionary entry for ASCII candidates only. The spellings are
 * the lowercase a to z letters of the bigram, or of the candidate when bigram is null, each with
 * spelling class 26. Non-ASCII candidates yield null.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.hmm.MutableDictionaryAccessorInterface.Entry;
import com.google.android.apps.inputmethod.libs.hmm.ShortcutsDictionaryImporter.EntryGenerator;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class LatinShortcutEntryGenerator implements EntryGenerator {
    public LatinShortcutEntryGenerator() {
    }

    @Override
    public Entry getMutableDictionaryEntry(String shortcut, String bigram, String candidate, int weight) {
        if (CjkCharacters.isAscii(candidate)) {
            int i;
            int c;
            int charCount;
            if (bigram == null) {
                bigram = candidate.toLowerCase(Locale.US);
            } else {
                bigram = bigram.toLowerCase(Locale.US);
            }
            // The code point count is an upper bound, since dropped characters are never added.
            List spellings = Lists.withCapacity(bigram.codePointCount(0, bigram.length()));
            for (i = 0; i < bigram.length(); i += charCount) {
                c = bigram.codePointAt(i);
                charCount = Character.charCount(c);
                // Only a to z survive after lowercasing, so digits, spaces and punctuation are
                // dropped; candidate "Don't" gives spellings d, o, n, t.
                if (c >= 97 && c <= 122) {
                    // Interning makes repeated letters share one String instance across entries.
                    spellings.add(String.valueOf(Character.toChars(c)).intern());
                }
            }
            String[] stockSpellings = (String[]) spellings.toArray(new String[spellings.size()]);
            int[] spellingClasses = new int[stockSpellings.length];
            Arrays.fill(spellingClasses, 26);
            return new Entry(stockSpellings, spellingClasses, candidate, weight, false, true, 0);
        }
        return null;
    }
}
