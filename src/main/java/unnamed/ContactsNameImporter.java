/*
 * Splits contact names on spaces into dictionary words for the contacts importer in the
 * superclass. A part is kept only if it has no at sign and passes a length check that is looser
 * when it contains an ASCII capital.
 */
package unnamed;

import android.content.Context;

import com.google.android.apps.inputmethod.libs.hmm.AbstractHmmEngineFactory;
import com.google.android.apps.inputmethod.libs.hmm.BasicUserContactsDictionaryImporter;

import java.util.List;
import java.util.regex.Pattern;

public final class ContactsNameImporter extends BasicUserContactsDictionaryImporter {
    private static final TextSplitter nameSplitter;
    private static final Pattern uppercasePattern;

    static {
        CharPredicate separator = CharPredicate.forChar(' ');
        Preconditions.checkNotNull(separator);
        nameSplitter = new TextSplitter(new CharSplitStrategy(separator));
        // Matches ASCII capitals only, so accented capitals still get the stricter length limit.
        uppercasePattern = Pattern.compile("[A-Z]");
    }

    public ContactsNameImporter(Context context, AbstractHmmEngineFactory engineFactory) {
        super(context, engineFactory);
    }

    /**
     * Adds each valid space-separated part. A name that splits into exactly two parts also adds
     * the whole name if it is valid, so "Ann Lee" adds "Ann", "Lee" and "Ann Lee". The part count
     * includes rejected parts.
     */
    @Override
    protected void splitName(String entry, List split) {
        int numParts = 0;
        for (String part : (Iterable<String>) nameSplitter.split((CharSequence) entry)) {
            if (isValidName(part)) {
                split.add(part);
            }
            numParts++;
        }
        if (numParts == 2 && isValidName(entry)) {
            split.add(entry);
        }
    }

    /**
     * A name containing any A to Z capital needs 2 to 30 characters, otherwise 4 to 30. So "Al"
     * passes but "al" fails, and any name with "@" is rejected.
     */
    private static boolean isValidName(String name) {
        if (name.contains("@")) {
            return false;
        }
        int nameLength = name.length();
        if (uppercasePattern.matcher(name).find()) {
            return nameLength >= 2 && nameLength <= 30;
        } else {
            return nameLength >= 4 && nameLength <= 30;
        }
    }
}
