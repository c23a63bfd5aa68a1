package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.UserDictionary.Words;

import com.google.android.apps.inputmethod.libs.framework.core.AbstractContentDataManager;

/**
 * A content data manager for the Android user dictionary.
 */
public final class UserDictionaryManager extends AbstractContentDataManager {

  /**
   * Created lazily in getInstance, under the class lock.
   */
  private static UserDictionaryManager instance;

  private static final String FULL_COLUMNS[] = new String[] { Words.WORD,
      Words.FREQUENCY, Words.LOCALE, Words.SHORTCUT };

  // no Words.SHORTCUT before API 16
  private static final String BASIC_COLUMNS[] = new String[] {
      Words.WORD, Words.FREQUENCY, Words.LOCALE};

  /**
   * Starts true so the first reloadIfDirty imports. It is volatile because the synchronized
   * methods that change it can run on other threads.
   */
  private volatile boolean dirty = true;

  /**
   * Create an instance of UserDictionaryManager.
   */
  protected UserDictionaryManager(Context context) {
    super(context);
  }

  /**
   * Get the instance of UserDictionaryManager.
   * @return the instance of UserDictionaryManager
   */
  public static synchronized UserDictionaryManager getInstance(
      Context context) {
    if (instance == null) {
      // The application context keeps the singleton from holding on to the caller's context.
      instance = new UserDictionaryManager(context.getApplicationContext());
      instance.refreshFeatureState();
    }
    return instance;
  }

  @Override
  protected String[] getProjection() {
    // The column order fixes the row indexes the getters read: 0 word, 1 frequency, 2 locale, 3
    // shortcut.
    if (Build.VERSION.SDK_INT >= 16) {
      return FULL_COLUMNS;
    } else {
      return BASIC_COLUMNS;
    }
  }

  @Override
  protected int getFeatureId() {
    return PreferenceKeys.USER_DICTIONARY;
  }

  @Override
  protected Uri getContentUri() {
    return Words.CONTENT_URI;
  }

  public static String getShortcut(Object row[]) {
    // Rows from BASIC_COLUMNS have only three entries, so the shortcut is null.
    return row.length > 3 ? (String) row[3] : null;
  }

  public static String getWord(Object row[]) {
    return (String) row[0];
  }

  public static int getFrequency(Object row[]) {
    return (Integer) row[1];
  }

  // The column with index 2 contains a {@link Words#LOCALE} value.
  public static String getLocale(Object row[]) {
    return (String) row[2];
  }

  /**
   * If handlers are (de)registered for this manager, the dataset is marked
   * dirty.
   */
  @Override
  protected synchronized void onHandlersChanged() {
    dirty = true;
  }

  @Override
  public synchronized void logImportResult(int result, int itemCount) {
    super.logImportResult(result, itemCount);
    // Only result 2 clears the flag. Any other result leaves it set, so the next reloadIfDirty
    // imports again.
    if (result == 2) {
      dirty = false;
    }
  }

  /**
   * Starts an import of the user dictionary if it's dirty.
   */
  public synchronized void reloadIfDirty() {
    if (dirty) {
      startImport();
    }
  }

  @Override
  protected void onEnabledChanged(boolean enabled) {
    // Disabling neither imports nor changes dirty.
    if (enabled) {
      startImport();
    }
  }

}
