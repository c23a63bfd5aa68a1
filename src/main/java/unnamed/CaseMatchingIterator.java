/*
 * Wraps a completion-candidate iterator so each candidate's text is recased to follow the letter
 * case the user typed, and hands that recased stream to UniqueCandidateIterator. The static
 * matchCase does the recasing; CasedCandidateIterator calls it once per element.
 */
package unnamed;

import android.text.TextUtils;

import com.google.android.apps.inputmethod.libs.hmm.UniqueCandidateIterator;

import java.util.Iterator;

public final class CaseMatchingIterator extends UniqueCandidateIterator {
    public CaseMatchingIterator(Iterator<CompletionCandidate> iterator, CharSequence composingText) {
        super(new CasedCandidateIterator(iterator, composingText));
    }

    @Override
    public void remove() {
        // Removal through this wrapper is not supported and always throws.
        throw new UnsupportedOperationException();
    }

    /**
     * Returns candidate unchanged unless composingText starts uppercase and the rest is either all
     * uppercase or all not uppercase. For example, with candidate "hello", composing "HEL" gives
     * "HELLO", "Hel" gives "Hello" and "HeL" gives "hello". In the capitalized case the rest of
     * the candidate is lowercased, so "iPhone" becomes "Iphone".
     */
    public static CharSequence matchCase(CharSequence candidate, CharSequence composingText) {
        if (TextUtils.isEmpty(candidate) || TextUtils.isEmpty(composingText) || !Character.isUpperCase(composingText.charAt(0))) {
            return candidate;
        }
        boolean capitalized = true;
        // A one-character composing text is treated as capitalized, not all uppercase, so "H"
        // turns "hello" into "Hello".
        boolean allUppercase = composingText.length() > 1;
        for (int i = 1; i < composingText.length(); i++) {
            boolean isUpperCase = Character.isUpperCase(composingText.charAt(i));
            allUppercase = allUppercase ? isUpperCase : false;
            capitalized = capitalized ? !isUpperCase : false;
            // Once both patterns have failed, no later character can restore either one.
            if (!(allUppercase || capitalized)) {
                break;
            }
        }
        if (!allUppercase && !capitalized) {
            return candidate;
        }
        int length = candidate.length();
        char[] caseMatchedCandidate = new char[length];
        caseMatchedCandidate[0] = Character.toUpperCase(candidate.charAt(0));
        for (int i2 = 1; i2 < length; i2++) {
            char c = candidate.charAt(i2);
            caseMatchedCandidate[i2] = allUppercase ? Character.toUpperCase(c) : Character.toLowerCase(c);
        }
        return new String(caseMatchedCandidate);
    }
}
