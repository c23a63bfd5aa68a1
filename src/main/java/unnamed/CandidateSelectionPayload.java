package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.Recyclable;

/**
 * A candidate selection sent to the async IME: the candidate, the version of the candidate list
 * it was picked from, and the selection flag given with it.
 */
public final class CandidateSelectionPayload implements Recyclable {

  public CompletionCandidate candidate;
  /** Compared with the delegate's candidate sequence, so picks from outdated lists are dropped. */
  public int requestId;
  public boolean index;

  private static final ObjectPool pool = new ObjectPool(2);

  CandidateSelectionPayload() {
  }

  public static CandidateSelectionPayload obtain(
      CompletionCandidate candidate, int requestId, boolean index) {
    CandidateSelectionPayload result = (CandidateSelectionPayload) pool.acquire();
    if (result == null) {
      result = new CandidateSelectionPayload();
    }
    result.candidate = candidate;
    result.requestId = requestId;
    result.index = index;
    return result;
  }

  @Override
  public void recycle() {
    // Cleared so a pooled instance does not keep the candidate reachable.
    candidate = null;
    pool.release(this);
  }
}
