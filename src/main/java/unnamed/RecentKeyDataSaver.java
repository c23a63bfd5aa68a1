package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.keyboard.RecentKeyDataManager;

/** Adds a key to the recent key cache, wrapped into a runnable. */
public final class RecentKeyDataSaver implements Runnable {
  private RecentKeyDataManager recentKeyDataManager;
  private KeyData keyData;

  public RecentKeyDataSaver(RecentKeyDataManager recentKeyDataManager, KeyData keyData) {
    this.recentKeyDataManager = recentKeyDataManager;
    this.keyData = keyData;
  }

  @Override
  public void run() {
    // Entries are keyed by keyData.data cast to String; a non-String value there throws
    // ClassCastException.
    RecentKeyDataManager.getKeyDataCache(recentKeyDataManager).put((String) keyData.data, keyData);
    // Runs after the entry is stored.
    RecentKeyDataManager.setHasUnsavedChanges(recentKeyDataManager, true);
    RecentKeyDataManager.notifyKeyDataChanged(recentKeyDataManager);
  }
}
