package unnamed;

import com.google.android.apps.inputmethod.libs.hmm.IHmmEngineWrapper;
import com.google.android.apps.inputmethod.libs.hmm.UniqueCandidateIterator;

import java.util.Iterator;

/**
 * A {@code UniqueCandidateIterator} over candidates whose English tokens
 * have been converted to proper case.
 */
public final class UniqueCandidateTokenIterator extends UniqueCandidateIterator {

  /**
   * Case is fixed first, so the unique filter sees the corrected candidate text.
   */
  public UniqueCandidateTokenIterator(Iterator<CompletionCandidate> in,
      IHmmEngineWrapper engine) {
    super(new CandidateTokenIterator(in, engine));
  }
}
