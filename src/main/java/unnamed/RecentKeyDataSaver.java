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
    // Entries are keyed by keyData.a_3 cast to String; a non-String value there throws
    // ClassCastException.
    RecentKeyDataManager.a_2(recentKeyDataManager).put((String) keyData.a_3, keyData);
    // Runs after the entry is stored.
    RecentKeyDataManager.a(recentKeyDataManager, true);
    RecentKeyDataManager.b(recentKeyDataManager);
  }
}
