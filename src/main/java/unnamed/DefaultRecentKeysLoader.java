/*
 * Builds the initial recent-key list from a soft-key resource on a background thread, then hands
 * it to RecentKeyDataManager on the main thread. doInBackground parses the resource and keeps each
 * key's press-action KeyData. onPostExecute stores the result and then runs the manager's queued
 * tasks.
 */
package unnamed;

import android.os.AsyncTask;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;
import com.google.android.apps.inputmethod.libs.framework.keyboard.RecentKeyDataManager;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/** Populate RecentKeyDataManager by loading from default defined xml using AsyncTask. */
public final class DefaultRecentKeysLoader extends AsyncTask<Object, Void, KeyData[]> {
  private RecentKeyDataManager recentKeyDataManager;
  private int resourceId;

  public DefaultRecentKeysLoader(RecentKeyDataManager recentKeyDataManager, int resourceId) {
    this.recentKeyDataManager = recentKeyDataManager;
    this.resourceId = resourceId;
  }

  @Override
  protected KeyData[] doInBackground(Object... params) {
    return loadDefaultKeys();
  }

  @Override
  protected void onPostExecute(KeyData[] keyDatas) {
    onLoaded(keyDatas);
  }

  protected KeyData[] loadDefaultKeys() {
    try {
      SoftKeyDef[] defaultKeys =
          SoftKeysLoader.loadSoftKeys(RecentKeyDataManager.getContext(recentKeyDataManager), resourceId)
              .softKeys;
      // Keeps at most 68 keys. For example, 100 defined keys yield 68 entries, while 10 yield 10.
      int defaultCapacity = Math.min(defaultKeys.length, 68);
      KeyData[] defaultKeyDatas = new KeyData[defaultCapacity];
      for (int i = 0; i < defaultCapacity; ++i) {
        defaultKeyDatas[i] = defaultKeys[i].findAction(EventType.PRESS).getKeyData();
      }
      return defaultKeyDatas;
    } catch (IOException | XmlPullParserException e) {
      // On a read or parse failure the error is logged and the method returns null.
      Logger.error("Error reading default recent keys.", e);
    }
    return null;
  }

  protected void onLoaded(KeyData[] keyDatas) {
    // The data is stored before pending tasks run, so those tasks see the loaded keys. This is
    // also reached with null after a load failure.
    RecentKeyDataManager.onKeyDataLoaded(recentKeyDataManager, keyDatas);
    RecentKeyDataManager.runPendingTasks(recentKeyDataManager);
  }
}
