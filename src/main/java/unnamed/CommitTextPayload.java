/*
 * Pooled carrier for text to commit, a flag and a cursor position. obtain fills a reused or new
 * instance from the pool, and recycle returns it.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.Recyclable;

public final class CommitTextPayload implements Recyclable {

  public CharSequence text;

  public boolean isRelative;

  public int newCursorPosition;

  private static final ObjectPool pool = new ObjectPool(2);

  CommitTextPayload() {
  }

  public static CommitTextPayload obtain(
      CharSequence text, boolean isRelative, int newCursorPosition) {
    CommitTextPayload result = (CommitTextPayload) pool.acquire();
    if (result == null) {
      result = new CommitTextPayload();
    }
    result.text = text;
    result.isRelative = isRelative;
    result.newCursorPosition = newCursorPosition;
    return result;
  }

  @Override
  public void recycle() {
    // The text reference is not cleared here, so it stays reachable until obtain reuses this
    // instance.
    pool.release(this);
  }

}
