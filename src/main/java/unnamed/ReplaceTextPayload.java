/*
 * Pooled carrier for one replaceText call: obtain reuses a released instance or makes a new one
 * and sets all four fields, and recycle returns it to the pool.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.Recyclable;

/**
 * A text replacement sent from the async IME, with the arguments of IImeDelegate.replaceText.
 */
public final class ReplaceTextPayload implements Recyclable {

  public int replaceStart;
  public int replaceEnd;
  public CharSequence text;
  public boolean moveCursor;

  private static final ObjectPool pool = new ObjectPool(2);

  ReplaceTextPayload() {
  }

  public static ReplaceTextPayload obtain(
      int replaceStart, int replaceEnd, CharSequence text, boolean moveCursor) {
    ReplaceTextPayload result = (ReplaceTextPayload) pool.acquire();
    // An empty pool yields null, so a new instance is made.
    if (result == null) {
      result = new ReplaceTextPayload();
    }
    result.replaceStart = replaceStart;
    result.replaceEnd = replaceEnd;
    result.text = text;
    result.moveCursor = moveCursor;
    return result;
  }

  @Override
  public void recycle() {
    // Drops the text so a pooled instance holds no reference to it.
    text = null;
    pool.release(this);
  }
}
