/*
 * Downloads incremental new-words dictionary packages in the background and merges them into a
 * mutable dictionary. doInBackground calls update, which asks the server (checkServerVersion) for
 * an app version, the latest dictionary version and a base URL, then builds one zip URL for each
 * dictionary version above the one stored in preferences. updateAllVersions duplicates the
 * dictionary, applies the packages in order through updateOneVersion, and stops at the first one
 * that yields no entries; it then persists and closes the accessor. The stored version preference
 * is the shared state: it feeds the request query and decides which packages are fetched, and
 * forceUpdate clears it.
 */
package com.google.android.apps.inputmethod.libs.hmm.sync;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.apps.inputmethod.libs.hmm.DictionaryAccessor;
import com.google.android.apps.inputmethod.libs.hmm.MutableDictionaryAccessorInterface;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.ZipInputStream;

import unnamed.DebugFlags;
import unnamed.DeltaPackage;
import unnamed.ListenableAsyncTask;
import unnamed.Logger;
import unnamed.PrefKeys;
import unnamed.PreferenceStore;
import unnamed.Preconditions;
import unnamed.QueryParams;
import unnamed.UrlJoiner;
import unnamed.UserGuidProvider;

/**
 * Background task for updating new words dictionary.
 */
public class NewWordsUpdateTask extends ListenableAsyncTask<Void, Integer, Boolean> {
  /**
   * Response lines are matched with contains on these keys, and the value must be the single part
   * after one space.
   */
  private static final String SERVER_URL_KEY = "url:";
  private static final String SERVER_VERSION_KEY = "version:";
  private static final int TIMEOUT = 30000;
  private static final String UPDATE_VERSION = "pv=2.";
  private static final String UPDATE_CLIENT = "client=android";
  private static final String USER_GUID = "userid=";
  private static final String MANUFACTURER = "manufacturer=";
  private static final String ANDROID_VERSION = "androidver=";
  private static final String IME_VERSION = "imever=";
  private static final String DEVICE_MODEL = "devicemodel=";
  private static final String DICT_PREFIX = "DeltaSysdict.";
  private static final String DICT_SUFFIX = ".zip";
  /**
   * Holds the version of the last package applied, and it advances one package at a time; the
   * default is used whenever the key is absent, including right after forceUpdate.
   */
  private static final String PREF_EXT_DICT_VERSION = "ext_dict_version";
  private static final int DEFAULT_EXT_DICT_VERSION = 120;

  /**
   * Returned by update only when the server check gives no usable answer; 0 means the check worked
   * but nothing was applied.
   */
  public static final int FAILED_UPDATE_NEW_WORDS = -1;

  private final PreferenceStore mPreferences;
  private final Context mContext;
  private final String mServerAddress;
  private final DictionaryAccessor mDictionaryAccessor;

  /**
   * With the key gone, the next run counts from DEFAULT_EXT_DICT_VERSION, so every package from
   * 121 up to the server's latest is fetched again.
   */
  public static void forceUpdate(Context context) {
    PreferenceStore.getInstance(context).removeKey(PREF_EXT_DICT_VERSION);
  }

  /**
   * @param context Context in which the task will run.
   * @param dictServerAddress Server address.
   * @param dictionaryAccessor The dictionary accessor to operate on the dictionary.
   */
  public NewWordsUpdateTask(
      Context context, String dictServerAddress, DictionaryAccessor dictionaryAccessor) {
    mPreferences = PreferenceStore.getInstance(context);
    mContext = context;
    mServerAddress = dictServerAddress;
    mDictionaryAccessor = dictionaryAccessor;
  }

  /**
   * The run fails only on the FAILED_UPDATE_NEW_WORDS sentinel or a thrown exception; any other
   * count, including 0, is reported as success.
   */
  @Override
  protected Boolean doInBackground(Void... none) {
    boolean succeeded = true;
    try {
      Logger.d("New word update task starts.");
      int totalEntries = update();
      Logger.d("New word update task finished.");
      if (totalEntries == FAILED_UPDATE_NEW_WORDS) {
        succeeded = false;
      }
    } catch (Exception e) {
      Logger.d("Failed to update new dictionary:", e);
      succeeded = false;
    }
    return succeeded;
  }

  /**
   * Updates extended dictionaryAccessor by reading data from returned data sources.
   *
   * @return Number of entries that updated
   */
  private int update() {
    int totalEntries = FAILED_UPDATE_NEW_WORDS;
    ServerVersion version = checkServerVersion();
    if (version != null) {
      if (TextUtils.isEmpty(version.baseUrl)) {
        Logger.d("ServerVersion get error!");
      } else {
        if (DebugFlags.debug) {
          Logger.d("Server app version :" + version.appVersion + "; dict version :"
              + version.dictVersion + "; base url:" + version.baseUrl);
        }

        ArrayList<String> urlList = new ArrayList<String>();
        // Example: stored 120 and server dictVersion 123 give URLs for 121, 122 and 123, each
        // shaped as baseUrl + "DeltaSysdict." + appVersion + "." + version + ".zip". If the server
        // version is at or below the stored one, the loop adds nothing.
        int currentVersion = mPreferences.getInt(PREF_EXT_DICT_VERSION, DEFAULT_EXT_DICT_VERSION);
        for (int version2update = currentVersion + 1;
            version2update <= version.dictVersion; version2update++) {
          String url = version.baseUrl + DICT_PREFIX + version.appVersion + "." + version2update
              + DICT_SUFFIX;
          urlList.add(url);
        }

        // With an empty list the dictionary is never opened, and 0 is returned.
        if (urlList.size() == 0) {
          Logger.d("No version needs update!");
          totalEntries = 0;
        } else {
          totalEntries = updateAllVersions(urlList);
          // The running NEW_WORDS_COUNT preference grows only when entries were actually applied.
          if (totalEntries > 0) {
            mPreferences.putInt(PrefKeys.NEW_WORDS_COUNT,
                mPreferences.getInt(PrefKeys.NEW_WORDS_COUNT) + totalEntries);
          }
        }
      }
    }
    return totalEntries;
  }

  /**
   * Retrieves URL of newest version data sources.
   */
  private ServerVersion checkServerVersion() {
    HttpURLConnection con = null;
    // The fields start at 0 and a null baseUrl, so a response with no url line reaches update as
    // an empty base URL, and that path is logged and given the failure sentinel.
    ServerVersion serverVersion = new ServerVersion();

    try {
      final String updateVersion =
          UPDATE_VERSION + mPreferences.getInt(PREF_EXT_DICT_VERSION,
          DEFAULT_EXT_DICT_VERSION) + ".0.0";
      final String guid = UserGuidProvider.getGuid(mContext);

      final UrlJoiner queryJoiner = UrlJoiner.on("&").build();
      // These parts are joined with "&". Manufacturer and model are URI-encoded because device
      // strings may hold spaces or other reserved characters.
      Object[] queryParams = new Object[] {
          UPDATE_CLIENT,
          ANDROID_VERSION + Build.VERSION.SDK_INT,
          IME_VERSION + getIMEVersion(),
          USER_GUID + guid,
          MANUFACTURER + Uri.encode(Build.MANUFACTURER),
          DEVICE_MODEL + Uri.encode(Build.MODEL)};
      Preconditions.checkNotNull(queryParams);
      String checkVersionUrl = queryJoiner.join(new QueryParams(
          queryParams, mServerAddress, updateVersion)).toString();
      Logger.d(checkVersionUrl);
      URL url = new URL(checkVersionUrl);
      con = (HttpURLConnection) url.openConnection();
      con.setConnectTimeout(TIMEOUT);
      con.setReadTimeout(TIMEOUT);

      // Receive file.
      InputStream inputStream = new BufferedInputStream(con.getInputStream());
      BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
      String line;
      // Lines that hold neither key are skipped, so extra response lines do no harm.
      while ((line = reader.readLine()) != null) {
        if (line.contains(SERVER_VERSION_KEY)) {
          String[] varr = line.split(" ");
          if (varr.length == 2) {
            String[] versions = varr[1].split("\\.");
            if (versions.length == 4) {
              serverVersion.appVersion = Integer.parseInt(versions[0]);
              serverVersion.dictVersion = Integer.parseInt(versions[1]);
              continue;
            }
          }
        } else if (line.contains(SERVER_URL_KEY)) {
          String[] varr = line.split(" ");
          if (varr.length == 2) {
            // If the url line comes before any version line, dictVersion stays 0, so update builds
            // no URLs and reports nothing to do.
            serverVersion.baseUrl = varr[1].trim();
          }
        } else {
          continue;
        }
        // Stop after the url line or a malformed version line.
        break;
      }
      reader.close();
      inputStream.close();
    } catch (Exception e) {
      Logger.e("Error in network " + e.getMessage());
      // Any network or parse error ends here as null, which update turns into
      // FAILED_UPDATE_NEW_WORDS; the finally block still disconnects.
      return null;
    } finally {
      if (con != null) {
        con.disconnect();
      }
    }
    return serverVersion;
  }

  /**
   * Downloads and batch-inserts all specified dictionaryAccessor diff packages.
   * Writes back version of latest update package in the end.
   *
   * @return Number of entries that updated.
   */
  private int updateAllVersions(ArrayList<String> urlList) {
    int totalEntries = 0;
    // No package is downloaded unless the dictionary duplicate succeeds; otherwise the accessor is
    // just closed and 0 is returned.
    if (mDictionaryAccessor.duplicateDictionary()) {
      // This is the version of the first URL, which matches update's loop start; it relies on the
      // list being consecutive versions from stored+1.
      int currentVersion = mPreferences.getInt(PREF_EXT_DICT_VERSION, DEFAULT_EXT_DICT_VERSION) + 1;
      for (String url : urlList) {
        int entries = updateOneVersion(url);
        if (entries > 0) {
          // Saving after each package keeps partial progress. If 121 and 122 apply but 123 yields
          // 0, the stored value is 122, later URLs are skipped, and the next run starts again at
          // 123.
          mPreferences.putInt(PREF_EXT_DICT_VERSION, currentVersion);
        } else {
          break;
        }
        currentVersion++;
        totalEntries += entries;
      }
      // Persist runs even after an early break, so packages already applied are kept.
      mDictionaryAccessor.persist();
      mDictionaryAccessor.close();
    } else {
      mDictionaryAccessor.close();
    }
    return totalEntries;
  }

  /**
   * Downloads and insert dictionary diff package.
   *
   * @param urlStr URL to the data source
   * @return Number of phrases in the package, or 0 on failure.
   */
  private int updateOneVersion(String urlStr) {
    int totalEntries = 0;
    Logger.d("update one version '" + urlStr + "'");
    HttpURLConnection con = null;
    try {
      URL url = new URL(urlStr);
      con = (HttpURLConnection) url.openConnection();
      con.setConnectTimeout(TIMEOUT);
      con.setReadTimeout(TIMEOUT);

      // Receive file.
      InputStream inputStream = new BufferedInputStream(con.getInputStream());
      // Only the first zip entry is read, byte by byte, into memory; any further entries are
      // ignored.
      ZipInputStream zipInputStream = new ZipInputStream(inputStream);
      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
      if (zipInputStream.getNextEntry() != null) {
        int data = zipInputStream.read();
        while(data != -1) {
          outputStream.write(data);
          data = zipInputStream.read();
        }
        zipInputStream.closeEntry();
      }
      zipInputStream.close();

      // If work with binary file.
      DeltaPackage deltaPackage = new DeltaPackage(MessageTypes.TYPE_SYSDICT_DELTA_PACKAGE);
      deltaPackage.setData(outputStream.toByteArray());
      // The result is the package's entry count, and the loop below reads that many entries by
      // index.
      totalEntries = deltaPackage.countEntries(3);
      if (DebugFlags.debug) {
        Logger.d(totalEntries + " phrase(s) in binary file");
      }
      // An empty package returns 0, and updateAllVersions stops the sequence there.
      if (totalEntries <= 0) {
        return 0;
      }
      MutableDictionaryAccessorInterface.Entry[] entries =
          new MutableDictionaryAccessorInterface.Entry[totalEntries];
      int index = 0;
      // Entries whose count is 0 are removed from the dictionary, and the rest are packed at the
      // front of the array. Slots for removed entries or for entries getEntry rejects stay null at
      // the end.
      for (int i = 0; i < totalEntries; i++) {
        MutableDictionaryAccessorInterface.Entry entry =
            getEntry(deltaPackage.getEntry(3, i));
        if (entry != null) {
          if (entry.count == 0) {  // To remove unwanted words.
            mDictionaryAccessor.remove(entry);
          } else {
            entries[index] = entry;
            index++;
          }
        }
      }

      if (DebugFlags.debug) {
        dumpEntries(entries);
      }

      if (totalEntries > 0) {
        mDictionaryAccessor.insertNewEntries(entries);
      }

    } catch (Exception e) {
      if (DebugFlags.debug) {
        Logger.e("Error in update one dictionary: " + e.getMessage());
      }
      // Any failure while downloading, unzipping or applying the package returns 0, and
      // updateAllVersions stops at this URL.
      totalEntries = 0;
    } finally {
      if (con != null) {
        con.disconnect();
      }
    }
    return totalEntries;
  }

  /**
   * Returns null when the token string or the phrase is empty after trimming. Tokens are split on
   * single spaces, and each token gets a fixed length of 16.
   */
  private MutableDictionaryAccessorInterface.Entry getEntry(DeltaPackage deltaEntry) {
    MutableDictionaryAccessorInterface.Entry entry = null;
    String tokensStr = deltaEntry.getString(2).trim();
    String phrase = deltaEntry.getString(1).trim();
    int confidence = deltaEntry.getInt(4);
    if (tokensStr.length() != 0 && phrase.length() != 0) {
      String[] tokens = tokensStr.split(" ");
      int[] lengths = new int[tokens.length];
      for (int i = 0; i < lengths.length; i++) {
        lengths[i] = 16;
      }
      entry =
          new MutableDictionaryAccessorInterface.Entry(
              tokens, lengths, phrase, confidence, false, true, 0);
    }
    return entry;
  }

  /**
   * Used only when debug logging is on; null slots left by removed or rejected entries are
   * skipped.
   */
  private void dumpEntries(MutableDictionaryAccessorInterface.Entry[] entries) {
    if (entries == null || entries.length == 0) {
      return;
    }

    for (int i = 0; i < entries.length; ++i) {
      if (entries[i] == null) {
        continue;
      }
      StringBuilder tokens = new StringBuilder();
      for (String token : entries[i].tokens) {
        tokens.append(token).append(" ");
      }
      Logger.d("Entry " + i + ": Tokens:" + tokens.toString()
          + ", Value:" + entries[i].value
          + ",Count:" + entries[i].count
          + ",Modified:" + entries[i].isModified
          + ",Normalized:" + entries[i].isNormalizedToken);
    }
  }

  /**
   * Any failure looking up the package info sends imever=0 in the query instead of aborting the
   * check.
   */
  private int getIMEVersion() {
    try {
      return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
    } catch (Exception e) {
      return 0;
    }
  }
}
