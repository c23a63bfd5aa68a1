/*
 * Keeps an in-memory map of entries in front of storage that subclasses provide through readEntry
 * and writeEntry, and records a version string for each key in PreferenceStore. A stored entry is
 * read back only while its saved version equals the current one, which is built from the app
 * version, the SDK level and the build time. An app or system update therefore stops earlier
 * stored entries from loading. putEntry writes at once; putEntryAsync hands the write and the
 * version save to a VersionCheckTask.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import java.util.Collection;
import java.util.Map;

public abstract class ContentCache {

  private final Map entries = MapFactory.newHashMap();

  protected abstract Object readEntry(Context context, String key);

  protected abstract boolean writeEntry(Context context, String key, Object value);

  public CacheLookupResult loadWithStatus(Context context, String key) {
    Object value = loadEntry(context, key);
    boolean isUpToDate = isVersionCurrent(context, key);
    return new CacheLookupResult(value, isUpToDate);
  }

  public Object lookup(Context context, String key) {
    return loadEntry(context, key);
  }

  private Object loadEntry(Context context, String key) {
    Object entry = entries.get(key);
    if (entry == null) {
      // On a miss, storage is read only when the saved version is current. A null read is not
      // cached, so the next lookup reads storage again; an in-memory hit is returned with no
      // version check.
      if (!isVersionCurrent(context, key)) {
        return null;
      } else {
        entry = readEntry(context, key);
        if (entry != null) {
          entries.put(key, entry);
        }
      }
    }
    return entry;
  }

  public Object getEntry(String key) {
    return entries.get(key);
  }

  public Collection getAllEntries() {
    // Returns the map's values view, so it reflects later puts and clears.
    return entries.values();
  }

  public void clearEntries() {
    entries.clear();
  }

  public void putEntry(Context context, String key, Object entry) {
    entries.put(key, entry);
    // The version is saved only when writeEntry reports success.
    boolean entryWritten = writeEntry(context, key, entry);
    saveVersion(context, entryWritten, key);
  }

  public void putEntryAsync(Context context, String key, Object entry) {
    // The in-memory copy is available at once. VersionCheckTask runs the storage write on the
    // thread-pool executor and then saves the version on the main thread.
    entries.put(key, entry);
    VersionCheckTask refreshTask = new VersionCheckTask(this, context, key, entry);
    refreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
  }

  protected void saveVersion(Context context, boolean entryWritten, String key) {
    if (entryWritten) {
      // set version of cc to match current application version
      PreferenceStore prefs = PreferenceStore.getInstance(context);
      String newVersion = currentVersion(context);
      String versionKey = "cached_version_name_";
      String keyPart2 = String.valueOf(key);
      // The preference key is "cached_version_name_" followed by the key; for example, key "dict"
      // gives "cached_version_name_dict", and a null key becomes "null" through String.valueOf.
      prefs.putString(keyPart2.length() != 0 ? versionKey.concat(keyPart2) : new String(
          versionKey), newVersion);
    }
  }

  /**
   * Returns whether the version stored for the key matches {@link #currentVersion(Context)}.
   */
  protected boolean isVersionCurrent(Context context, String key) {
    // Check if app version is the same as the cc version.
    PreferenceStore prefs = PreferenceStore.getInstance(context);
    String versionKey = "cached_version_name_";
    String keyPart4 = String.valueOf(key);
    String previousVersion = prefs.getString(keyPart4.length() != 0 ? versionKey.concat(keyPart4)
        : new String(versionKey));
    // True only when the saved string equals the freshly built current version.
    return currentVersion(context).equals(previousVersion);
  }

  /**
   * Returns a version string built from the app's version name and code, the SDK level and the
   * build time.
   */
  private static String currentVersion(Context context) {
    // The format is versionName_versionCode_sdkInt_buildTime, so a change in any of these four
    // values changes the result.
    return String.format(
        "%s_%d_%d_%d",
        DeviceInfo.getVersionName(context),
        DeviceInfo.getVersionCode(context),
        Build.VERSION.SDK_INT,
        Build.TIME);
  }
}
