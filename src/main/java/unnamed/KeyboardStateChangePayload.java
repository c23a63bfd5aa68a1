package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.Recyclable;

/**
 * A keyboard state change sent to the async IME; the two values reach the IME in the order they
 * were given.
 */
public final class KeyboardStateChangePayload implements Recyclable {

  public long oldStates;
  public long newStates;

  private static final ObjectPool pool = new ObjectPool(2);

  KeyboardStateChangePayload() {
  }

  public static KeyboardStateChangePayload obtain(long oldStates, long newStates) {
    KeyboardStateChangePayload result = (KeyboardStateChangePayload) pool.acquire();
    if (result == null) {
      result = new KeyboardStateChangePayload();
    }
    result.oldStates = oldStates;
    result.newStates = newStates;
    return result;
  }

  @Override
  public void recycle() {
    pool.release(this);
  }
}
