/*
 * Base for dictionary sync controllers. It keeps the context and its PreferenceStore, stores the
 * delegate given to onCreate, and exposes two task listeners that report the start and end of the
 * primary and secondary sync tasks to that delegate. onCreate must run before either listener
 * fires, because the listeners read the delegate directly.
 */
package unnamed;

import android.content.Context;

import com.google.android.apps.inputmethod.libs.dataservice.preference.IDictionarySyncController;
import com.google.android.apps.inputmethod.libs.dataservice.preference.IDictionarySyncControllerDelegate;
import com.google.android.apps.inputmethod.libs.framework.core.TaskListener;

public abstract class DictionarySyncControllerBase implements IDictionarySyncController {

  public final Context context;
  public final PreferenceStore prefs;

  public IDictionarySyncControllerDelegate delegate;
  public final TaskListener primaryTaskListener = new PrimarySyncTaskListener(this);
  public final TaskListener secondaryTaskListener = new SecondarySyncTaskListener(this);

  public DictionarySyncControllerBase(Context context) {
    this.context = context;
    this.prefs = PreferenceStore.getInstance(context);
  }

  @Override
  public void onCreate(IDictionarySyncControllerDelegate delegate) {
    this.delegate = delegate;
  }

  @Override
  public void onDestroy() {
  }

  @Override
  public long getLastUserDictSyncTime() {
    // Reads the last user dictionary sync time stored in preferences.
    return prefs.getLong(StringIds.lastUserDictSyncTime);
  }
}
