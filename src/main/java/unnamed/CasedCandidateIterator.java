/*
 * Iterator adapter that passes each candidate from the delegate through
 * CaseMatchingIterator.matchCase against one fixed composing text.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class CasedCandidateIterator implements Iterator<CompletionCandidate> {
    private final CharSequence composingText;
    private final Iterator<CompletionCandidate> delegate;

    public CasedCandidateIterator(Iterator<CompletionCandidate> delegate, CharSequence composingText) {
        this.delegate = delegate;
        this.composingText = composingText;
    }

    @Override
    public boolean hasNext() {
        return this.delegate.hasNext();
    }

    @Override
    public CompletionCandidate next() {
        return nextCandidate();
    }

    public CompletionCandidate nextCandidate() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // The delegate is read only after hasNext succeeds, so an exhausted delegate yields
        // NoSuchElementException here.
        CompletionCandidate candidate = (CompletionCandidate) this.delegate.next();
        CharSequence casedCandidate = CaseMatchingIterator.matchCase(candidate.text, this.composingText);
        // When casing changes nothing, the original candidate object is returned with its type and
        // all its fields intact.
        if (casedCandidate.equals(candidate.text)) {
            return candidate;
        }
        // Recased text becomes a new RECOMMENDATION candidate with a null second argument; only
        // autoCommit and payload are carried over.
        return new CompletionCandidate(casedCandidate, null, CandidateType.RECOMMENDATION, candidate.autoCommit, candidate.payload);
    }

    @Override
    public void remove() {
    }
}
