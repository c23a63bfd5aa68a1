/*
 * Pooled carrier for a state mask and an enabled flag. obtain fills a reused or new instance, and
 * recycle returns it to the pool.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.Recyclable;

public final class KeyboardStatePayload implements Recyclable {

  public long stateFlags;
  public boolean isEnabled;

  private static final ObjectPool pool = new ObjectPool(2);

  KeyboardStatePayload() {
  }

  /**
   * Both fields are primitives, so recycle has no references to clear.
   */
  public static KeyboardStatePayload obtain(long state, boolean isEnabled) {
    KeyboardStatePayload result = (KeyboardStatePayload) pool.acquire();
    if (result == null) {
      result = new KeyboardStatePayload();
    }
    result.stateFlags = state;
    result.isEnabled = isEnabled;
    return result;
  }

  @Override
  public void recycle() {
    pool.release(this);
  }

}
