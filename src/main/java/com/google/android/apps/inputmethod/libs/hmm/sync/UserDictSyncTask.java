package com.google.android.apps.inputmethod.libs.hmm.sync;

import android.content.Context;

import com.google.android.apps.inputmethod.libs.dataservice.auth.AuthHandler;
import com.google.android.apps.inputmethod.libs.dataservice.sync.ISyncEngine;
import com.google.android.apps.inputmethod.libs.hmm.AbstractHmmEngineFactory;
import com.google.android.apps.inputmethod.libs.hmm.AbstractHmmEngineFactory.MutableDictionaryType;
import com.google.android.apps.inputmethod.libs.hmm.DictionaryAccessor;
import com.google.android.apps.inputmethod.libs.hmm.MutableDictionaryAccessorInterface.Entry;

import java.io.IOException;
import java.util.Arrays;

import unnamed.AuthTokenException;
import unnamed.DebugFlags;
import unnamed.DictionarySyncEngine;
import unnamed.IntArrays;
import unnamed.ListenableAsyncTask;
import unnamed.LogJoiner;
import unnamed.Logger;
import unnamed.PrefKeys;
import unnamed.PreferenceStore;
import unnamed.SearchRequest;
import unnamed.SyncException;
import unnamed.SyncStatusHolder;

/**
 * An AsyncTask for sending and downloading safe user dictionary entries.
 */
public class UserDictSyncTask extends ListenableAsyncTask {

  private static final String PREF_NEXT_SYNC_TIME = "next_sync";

  private static final int PER_UPLOAD_WORD_LIMIT = 100;

  private static final int PER_DOWNLOAD_WORD_LIMIT = 200;

  private static final LogJoiner JOINER = DebugFlags.DEBUG ? LogJoiner.on(" ").skipNulls() : null;

  private final Context mContext;

  private final AbstractHmmEngineFactory[] mEngineFactories;
  private final AuthHandler mAuthHandler;
  private final String[] mEngineIds;
  private UserDictSyncTask$UserDictEntryProtoFilter mDownloadedEntryFilter;

  private ISyncEngine mSyncEngine;

  private boolean mIsFirstUserAuthException;

  public UserDictSyncTask(Context context, AbstractHmmEngineFactory[] factories, String[] ids,
      String clientName, AuthHandler authHandler) {
    mContext = context;
    mEngineFactories = factories;
    mEngineIds = ids;
    mAuthHandler = authHandler;
    mSyncEngine = new DictionarySyncEngine(mContext, clientName);
  }

  public void setDownloadedEntryFilter(UserDictSyncTask$UserDictEntryProtoFilter filter) {
    mDownloadedEntryFilter = filter;
  }

  void setSyncEngine(ISyncEngine syncEngine) {
    mSyncEngine = syncEngine;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
  }

  @Override
  protected void runFinally(boolean result) {
    if (result) {
      PreferenceStore pref = PreferenceStore.getInstance(mContext);
      pref.putLong(PrefKeys.LAST_SYNC_TIME, System.currentTimeMillis());
    }

    super.runFinally(result);
  }

  @Override
  public Object doInBackground(Object[] args) {
    return doInBackground((Void[]) args);
  }

  public Boolean doInBackground(Void... arg) {
    mIsFirstUserAuthException = true;

    int n = mEngineFactories.length;
    // Stops at the first engine whose sync fails.
    boolean succeeded = true;
    boolean result = false;

    for (int i = 0; i < n; ++i) {
      if (!succeeded) {
        break;
      }

      AbstractHmmEngineFactory factory = mEngineFactories[i];
      String engineId = mEngineIds[i];
      final DictionaryAccessor dictionary = new DictionaryAccessor(mContext, factory,
          MutableDictionaryType.USER_DICTIONARY);
      if (dictionary.duplicateDictionary()) {
        int numUpload = uploadNewWords(engineId, dictionary);
        succeeded = (numUpload > 0);
        result |= succeeded;

        int numDownload = 0;
        if (numUpload != -1) {
          numDownload = downloadNewWords(engineId, dictionary);
          succeeded = (numDownload != -1);
          result |= succeeded;
        }

        if ((numUpload > 0) || (numDownload > 0)) {
          if (dictionary.persist()) {
            factory.notifyMutableDictionaryDataChanged(
                MutableDictionaryType.USER_DICTIONARY);
          }
        }
      }

      dictionary.close();
    }
    return result;
  }

  /**
   * Returns the number of downloaded words.
   */
  private int downloadNewWords(String engineId, DictionaryAccessor dictionary) {
    int result = 0;
    int numDownloadedWords = 0;
    long downloadedVersionNumber = getDownloadedVersionNumber(engineId);

    Entry[] inputEntry =
        new Entry[1];
    while (true) {
      try {
        SyncStatusHolder syncStatus = mSyncEngine.download(
            engineId, downloadedVersionNumber, PER_DOWNLOAD_WORD_LIMIT);
        if (syncStatus.entries == null || syncStatus.entries.length == 0) {
          Logger.log("Downloaded 0 entry");
          result = 1;
          break;
        }

        Logger.log("Downloaded %d entry", syncStatus.entries.length);
        for (SearchRequest entry : syncStatus.entries) {
          if (DebugFlags.DEBUG) {
            Logger.log("Downloaded entry: %d %s : %s (%s)",
                entry.timestamp, entry.title, JOINER
                    .join(entry.tags), JOINER.join(IntArrays.asList(entry.codes)));
          }
          if (mDownloadedEntryFilter != null && !mDownloadedEntryFilter.accept(entry)) {
            if (DebugFlags.DEBUG) {
              Logger.log("  entry omitted");
            }
            continue;
          }

          inputEntry[0] = new Entry(
              entry.tags, entry.codes, entry.title, (int) entry.timestamp,
              false, entry.checked, entry.type);
          boolean isInsertEntryResult = dictionary.insertNewEntries(inputEntry);
          if (!isInsertEntryResult) {
            if (DebugFlags.DEBUG) {
              Logger.log("Failed to insert entry: %d %s : %s (%s)",
                  entry.timestamp, entry.title,
                  entry.tags == null ? "" : JOINER.join(entry.tags),
                  entry.codes == null ? "" : JOINER.join(IntArrays.asList(entry.codes)));
            }
          }
        }

        numDownloadedWords += syncStatus.entries.length;
        downloadedVersionNumber = syncStatus.lastUpdateTime;
        if (downloadedVersionNumber == syncStatus.lastCheckTime) {
          result = 1;
          break;
        }
        result = 1;

      } catch (IOException e) {
        Logger.log("SyncUserDict", e);
        break;
      } catch (SyncException e) {
        Logger.log("SyncUserDict", e);
        break;
      } catch (AuthTokenException e) {
        if (mIsFirstUserAuthException) {
          mIsFirstUserAuthException = false;
          if (refreshAuthToken(mContext, mAuthHandler)) {
            continue;
          }
        }
        Logger.log("SyncUserDict", e);
        break;
      }
    }

    if (numDownloadedWords > 0) {
      saveDownloadedVersionNumber(engineId, downloadedVersionNumber);
    }

    if (result == 0) {
      return -1;
    }
    return numDownloadedWords;
  }

  static boolean refreshAuthToken(Context context, AuthHandler authHandler) {
    if (authHandler == null) {
      return false;
    }

    String authToken = authHandler.refreshAuthToken();
    Logger.log("refreshAuthToken %b", authToken == null);
    if (authToken == null) {
      return false;
    }

    PreferenceStore pref = PreferenceStore.getInstance(context);
    pref.putString(PrefKeys.AUTH_TOKEN, authToken);
    return true;
  }

  private long getDownloadedVersionNumber(String engineId) {
    String lastDownloadTimeKey = getDownloadedVersionPrefKey(engineId);
    PreferenceStore pref = PreferenceStore.getInstance(mContext);
    long result = pref.getLong(lastDownloadTimeKey, -1);
    if (result == -1) {
      // It's the first time to download.
      result = pref.getLong(PREF_NEXT_SYNC_TIME, 0);
    }
    return result;
  }

  private void saveDownloadedVersionNumber(String engineId, long downloadedVersionNumber) {
    String lastDownloadTimeKey = getDownloadedVersionPrefKey(engineId);
    PreferenceStore pref = PreferenceStore.getInstance(mContext);
    pref.putLong(lastDownloadTimeKey, downloadedVersionNumber);
  }

  static String getDownloadedVersionPrefKey(String engineId) {
    final String prefVal = "next_sync_";
    final String engieId = String.valueOf(engineId);
    return prefVal.concat(engieId);
  }

  private int uploadNewWords(String engineId, DictionaryAccessor dictionary) {
    Entry[] entries = dictionary.getAllModifiedEntries();
    if (entries == null || entries.length == 0) {
      Logger.log("Modified 0 entry");
      return 0;
    }

    Logger.log("Modified %d entry", entries.length);

    SearchRequest[] output = new SearchRequest[Math.min(entries.length, PER_UPLOAD_WORD_LIMIT)];
    Entry[] uploaded = new Entry[output.length];
    int i = 0;
    for (Entry entry : entries) {
      if (isSensitiveEntry(entry)) {
        continue;
      }

      SearchRequest t = new SearchRequest();
      t.tags = entry.tokens;
      t.codes = entry.languageIds;
      t.title = entry.value;
      t.timestamp = entry.count;
      t.checked = entry.isNormalizedToken;
      t.type = entry.tokenExpansionType;
      output[i] = t;
      uploaded[i] = entry;
      if (DebugFlags.DEBUG) {
        Logger.log("uploadNewWords: %d %s : %s (%s)",
            t.timestamp, t.title,
            JOINER.join(t.tags),
            JOINER.join(IntArrays.asList(t.codes)));
      }
      ++i;
      if (i >= PER_UPLOAD_WORD_LIMIT) {
        break;
      }
    }

    try {
      if (i > 0) {
        mSyncEngine.upload(engineId, output, 0, i);
      }
      // We use the copy of the array, so next time these words will not be sent again.
      dictionary.setEntriesUnModified(Arrays.copyOf(uploaded, i));
    } catch (IOException e) {
      Logger.log("uploadNewWords", e);
      return -1;
    } catch (SyncException e) {
      Logger.log("uploadNewWords", e);
      return -1;
    } catch (AuthTokenException e) {
      Logger.log("uploadNewWords", e);
      return -1;
    }
    return i;
  }

  /**
   * Checks if something in this entry may contain sensitive information (password, phone number,
   * etc), or emails, so we don't upload them to the cloud. Now we check digits and the "@" symbol.
   */
  private static boolean isSensitiveEntry(Entry entry) {
    boolean containsDigits = false;
    String s = entry.value;
    for (int i = 0, n = s.length(); i < n; ++i) {
      char c = s.charAt(i);
      if ((c >= '0' && c <= '9') || c == '@') {
        containsDigits = true;
        break;
      }
    }
    return containsDigits;
  }
}
