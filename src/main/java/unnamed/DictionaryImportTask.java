/*
 * Runs a user dictionary import off the main thread through the data manager, passing itself
 * along. When the import finishes, it clears the manager's importTask under the manager's lock and
 * logs the two counts the import returned.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Pair;

import com.google.android.apps.inputmethod.libs.framework.core.AbstractContentDataManager;

import java.util.List;

public final class DictionaryImportTask extends AsyncTask {

  private AbstractContentDataManager dataManager;
  private final List words;

  public DictionaryImportTask(AbstractContentDataManager mgr, List words) {
    this.dataManager = mgr;
    this.words = words;
  }

  @Override
  protected Object doInBackground(Object[] unused) {
    return runImport();
  }

  @Override
  protected void onPostExecute(Object result) {
    onImportDone((Pair) result);
  }

  @SuppressWarnings("unchecked")
  protected Pair runImport() {
    Logger.log("import started");
    return dataManager.runImport(dataManager.context, this.words, this);
  }

  protected void onImportDone(Pair result) {
    Logger.log("import ended");
    synchronized (dataManager) {
      dataManager.importTask = null;
    }

    // Both halves of the Pair are cast to Integer, so runImport must return Integer counts.
    dataManager.logImportResult(((Integer) result.first).intValue(),
        ((Integer) result.second).intValue());
  }
}
