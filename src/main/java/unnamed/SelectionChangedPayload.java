package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.Recyclable;

/**
 * A selection change sent to the async IME, with the arguments of IIme.onSelectionChanged in
 * order: the target, then three offsets.
 */
public final class SelectionChangedPayload implements Recyclable {

  public KeyTarget oldSelStart;
  public int oldSelEnd;
  public int newSelStart;
  public int newSelEnd;

  private static final ObjectPool pool = new ObjectPool(2);

  SelectionChangedPayload() {
  }

  public static SelectionChangedPayload obtain(
      KeyTarget oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd) {
    SelectionChangedPayload result = (SelectionChangedPayload) pool.acquire();
    if (result == null) {
      result = new SelectionChangedPayload();
    }
    result.oldSelStart = oldSelStart;
    result.oldSelEnd = oldSelEnd;
    result.newSelStart = newSelStart;
    result.newSelEnd = newSelEnd;
    return result;
  }

  @Override
  public void recycle() {
    oldSelStart = null;
    pool.release(this);
  }
}
