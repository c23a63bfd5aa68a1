/*
 * Pooled pair of a request id and a sequence number. obtain fills a reused or new instance, and
 * recycle hands it back to the pool without clearing anything, since both fields are ints that
 * obtain overwrites.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.Recyclable;

public final class CandidatesRequestPayload implements Recyclable {

  public int requestId;
  public int sequence;

  private static final ObjectPool pool = new ObjectPool(2);

  CandidatesRequestPayload() {
  }

  public static CandidatesRequestPayload obtain(int requestId, int sequence) {
    CandidatesRequestPayload result = (CandidatesRequestPayload) pool.acquire();
    if (result == null) {
      result = new CandidatesRequestPayload();
    }
    result.requestId = requestId;
    result.sequence = sequence;
    return result;
  }

  @Override
  public void recycle() {
    pool.release(this);
  }

}
