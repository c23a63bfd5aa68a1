package unnamed;

import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;

import com.google.android.apps.inputmethod.libs.framework.core.AbstractContentDataManager;

/**
 * A content data manager for the contacts: the importers registered here get the contacts, with
 * the fields {@link RecordFields} reads, whenever the assisted phrases feature is on and the
 * contacts change.
 */
public final class DictionaryImporterRegistry extends AbstractContentDataManager {

  private static final String[] COLUMNS = new String[] {
      Contacts.DISPLAY_NAME, Contacts.STARRED, Contacts.TIMES_CONTACTED};

  private static DictionaryImporterRegistry instance;

  private DictionaryImporterRegistry(Context context) {
    super(context);
  }

  public static synchronized DictionaryImporterRegistry getInstance(Context context) {
    if (instance == null) {
      instance = new DictionaryImporterRegistry(context.getApplicationContext());
      instance.refreshFeatureState();
    }
    return instance;
  }

  /** Registers an importer; the contacts are imported again so that it gets them too. */
  public void registerImporter(ContentDataHandler importer) {
    addHandler(importer);
  }

  @Override
  public String[] getProjection() {
    return COLUMNS;
  }

  @Override
  public int getFeatureId() {
    return com.google.android.apps.inputmethod.cantonese.R.string.pref_key_assisted_phrases_enabled;
  }

  @Override
  public Uri getContentUri() {
    return Contacts.CONTENT_URI;
  }

  @Override
  public synchronized void onHandlersChanged() {
    if (featureEnabled) {
      startImport();
    }
  }

  @Override
  public void onEnabledChanged(boolean enabled) {
    if (enabled) {
      startImport();
    }
  }
}
