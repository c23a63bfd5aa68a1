/*
 * Wraps a candidate iterator and passes on only the first candidate for each distinct text,
 * comparing texts through String.valueOf. hasNext looks ahead and caches the next unseen
 * candidate, and next hands it out and clears the cache, so callers may call next without calling
 * hasNext first.
 */
package com.google.android.apps.inputmethod.libs.hmm;

import java.util.HashSet;
import java.util.Iterator;
import java.util.NoSuchElementException;

import unnamed.CompletionCandidate;

public class UniqueCandidateIterator implements Iterator<CompletionCandidate> {

    private final Iterator<CompletionCandidate> mCandidates;
    /**
     * Grows with every distinct text and is never cleared, so a text seen once is dropped for the
     * life of the iterator.
     */
    private final HashSet<String> mWordCandidateSet;
    private CompletionCandidate mCachedNextCandidate;

    /**
     * Input an iterator, and creates a new iterator that filters out the duplicate candidates.
     */
    public UniqueCandidateIterator(Iterator<CompletionCandidate> candidates) {
        mCandidates = candidates;
        mWordCandidateSet = new HashSet<String>();
    }

    @Override
    public boolean hasNext() {
        if (mCachedNextCandidate != null) {
            return true;
        }
        mCachedNextCandidate = findNextCandidate();
        return (mCachedNextCandidate != null);
    }

    private CompletionCandidate findNextCandidate() {
        // A null source iterator acts as an empty one.
        while (mCandidates != null && mCandidates.hasNext()) {
            CompletionCandidate candidate = mCandidates.next();
            String text = String.valueOf(candidate.text);
            if (!mWordCandidateSet.contains(text)) {
                mWordCandidateSet.add(text);
                return candidate;
            }
        }
        return null;
    }

    @Override
    public CompletionCandidate next() {
        // Calling hasNext here fills the cache when the caller skipped it; an exhausted source
        // leads to NoSuchElementException.
        if (hasNext()) {
            CompletionCandidate nextCandidate = mCachedNextCandidate;
            mCachedNextCandidate = null;
            return nextCandidate;
        } else {
            throw new NoSuchElementException();
        }
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
