/*
 * Pooled carrier for an appended candidate list, its active candidate and a preferred flag. obtain
 * reuses a pooled instance, or allocates one when acquire gives null, and recycle returns it to
 * the pool.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.Recyclable;

import java.util.List;

public final class AppendCandidatesPayload implements Recyclable {

  public List candidates;
  public CompletionCandidate candidate;
  public boolean isPreferred;

  private static final ObjectPool pool = new ObjectPool(2);

  AppendCandidatesPayload() {
  }

  public static AppendCandidatesPayload obtain(
      List candidates, CompletionCandidate activeCandidate, boolean isPreferred) {
    AppendCandidatesPayload result = (AppendCandidatesPayload) pool.acquire();
    if (result == null) {
      result = new AppendCandidatesPayload();
    }
    result.candidates = candidates;
    result.candidate = activeCandidate;
    result.isPreferred = isPreferred;
    return result;
  }

  @Override
  public void recycle() {
    // Dropping the references lets the list and candidate be collected while the instance sits in
    // the pool; obtain overwrites every field anyway.
    candidates = null;
    candidate = null;
    pool.release(this);
  }

}
