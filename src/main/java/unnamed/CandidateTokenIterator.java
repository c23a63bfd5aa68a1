/*
 * Wraps a candidate iterator and recases each candidate's English tokens as it is returned. For
 * each candidate, the engine fills one shared token list for the candidate's length.
 * EnglishCaseFixer then rewrites the text against that list.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.hmm.IHmmComposingTextRenderer.TokenInfo;
import com.google.android.apps.inputmethod.libs.hmm.IHmmEngineWrapper;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A wrapper for an iterator over completion candidates that fixes the case of
 * the English tokens in each candidate's text.
 */
final class CandidateTokenIterator implements Iterator<CompletionCandidate> {

  private final IHmmEngineWrapper engine;
  /**
   * This list is refilled by the engine on every next call and is not kept between candidates.
   */
  private final List<TokenInfo> candidateTokens = new LinkedList<TokenInfo>();
  private final Iterator<CompletionCandidate> source;

  public CandidateTokenIterator(Iterator<CompletionCandidate> in,
      IHmmEngineWrapper engine) {
    this.engine = engine;
    source = in;
  }

  @Override
  public boolean hasNext() {
    return source.hasNext();
  }

  @Override
  public CompletionCandidate next() {
    CompletionCandidate ret = source.next();
    // The payload must be a non-null Integer holding the token-list length for this candidate, or
    // the cast and unboxing throw.
    int length = (Integer) ret.payload;
    engine.fillCandidateTokens(length, candidateTokens);
    String capitalized = EnglishCaseFixer.convertEnglishTokens(ret.text.toString(),
        candidateTokens);
    // A new candidate is built only when the text changed, and it copies every other field.
    // Otherwise the source object is returned unchanged.
    if (!capitalized.equals(ret.text)) {
      ret = new CompletionCandidate(capitalized, ret.hint,
          ret.id, ret.type, ret.autoCommit, ret.payload);
    }
    return ret;
  }

  @Override
  public void remove() {
    // Do nothing
  }
}
