package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.Recyclable;

/**
 * A keyboard activation sent to the async IME: the keyboard type and whether it was activated.
 */
public final class KeyboardActivatedPayload implements Recyclable {

  public KeyboardType keyboardId;
  public boolean mode;

  private static final ObjectPool pool = new ObjectPool(2);

  KeyboardActivatedPayload() {
  }

  public static KeyboardActivatedPayload obtain(KeyboardType keyboardId, boolean mode) {
    KeyboardActivatedPayload result = (KeyboardActivatedPayload) pool.acquire();
    if (result == null) {
      result = new KeyboardActivatedPayload();
    }
    result.keyboardId = keyboardId;
    result.mode = mode;
    return result;
  }

  @Override
  public void recycle() {
    keyboardId = null;
    pool.release(this);
  }
}
