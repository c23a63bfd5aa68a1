package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.Recyclable;

/**
 * A pair of offsets sent from the async IME: a composing region or a selection offset.
 */
public final class RangePayload implements Recyclable {

  public int start;
  public int end;

  private static final ObjectPool pool = new ObjectPool(2);

  RangePayload() {
  }

  public static RangePayload obtain(int start, int end) {
    RangePayload result = (RangePayload) pool.acquire();
    if (result == null) {
      result = new RangePayload();
    }
    result.start = start;
    result.end = end;
    return result;
  }

  @Override
  public void recycle() {
    pool.release(this);
  }
}
