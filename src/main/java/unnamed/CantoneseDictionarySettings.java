package unnamed;

import com.google.android.apps.inputmethod.libs.dataservice.preference.AbstractDictionarySettings;
import com.google.android.apps.inputmethod.libs.dataservice.preference.IDictionarySyncController;
import com.google.android.apps.inputmethod.libs.framework.preference.IDictionaryImportExportController;

import java.io.File;

/**
 * Cantonese specific dictionary settings.
 *
 */
public final class CantoneseDictionarySettings extends AbstractDictionarySettings {

  @Override
  public IDictionarySyncController createSyncController() {
    return new CantoneseDictionarySyncController(context);
  }

  /*
   * We do not support importing or exporting dictionary in Cantonese IME.
   */
  @Override
  public IDictionaryImportExportController createImportExportController() {
    // Null means no import/export controller, so anything using it must handle null.
    return null;
  }

  /*
   * We do not support importing or exporting dictionary in Cantonese IME.
   */
  @Override
  public File getDictionaryFile() {
    // Null here makes the import dialog's default path the bare file name.
    return null;
  }

  @Override
  public void clearAuthState() {
    // Base auth state is cleared first, then sync is updated for the last used account under the
    // same account type the sync controller uses.
    super.clearAuthState();
    AccountSyncUpdater.updateSyncForAccounts(context,
        context.getResources().getString(2131690041), prefs.getString(R.string.settings_key_last_used_account_id));
  }
}
