/*
 * Pending result bound to a given looper; it only passes that looper on to PendingResult.
 */
package unnamed;

import android.os.Looper;

public abstract class LooperPendingResult extends PendingResult
    implements ResultHolder {
  protected LooperPendingResult(final Looper looper) {
    super(looper);
  }
}
