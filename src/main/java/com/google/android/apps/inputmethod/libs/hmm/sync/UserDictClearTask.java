/*
 * Clears each engine's user dictionary, first on the sync server when the
 * CLEAR_USER_DICT_ON_SERVER preference is set and then locally, and on success records the clear
 * time. doInBackground walks mEngineFactories and mEngineIds in step and stops at the first engine
 * whose server or local clear fails; engines before it stay cleared. A local clear replaces the
 * dictionary with an empty one, persists it, notifies the engine factory and sets that engine's
 * downloaded-version preference to 0. mIsFirstUserAuthException is shared across engines, so the
 * auth token is refreshed at most once per run.
 */
package com.google.android.apps.inputmethod.libs.hmm.sync;

import android.content.Context;

import com.google.android.apps.inputmethod.libs.dataservice.auth.AuthHandler;
import com.google.android.apps.inputmethod.libs.dataservice.sync.ISyncEngine;
import com.google.android.apps.inputmethod.libs.hmm.AbstractHmmEngineFactory;
import com.google.android.apps.inputmethod.libs.hmm.AbstractHmmEngineFactory.MutableDictionaryType;
import com.google.android.apps.inputmethod.libs.hmm.DictionaryAccessor;

import java.io.IOException;

import unnamed.AuthTokenException;
import unnamed.DictionarySyncEngine;
import unnamed.ListenableAsyncTask;
import unnamed.Logger;
import unnamed.PrefKeys;
import unnamed.PreferenceStore;
import unnamed.SyncException;

/**
 * This task clears the user dictionaries, on the server if required and locally.
 */
public class UserDictClearTask extends ListenableAsyncTask<Void, Integer, Boolean> {

  private final Context mContext;
  /**
   * Indexed in step with mEngineIds, so mEngineIds needs at least as many elements as this array.
   */
  private final AbstractHmmEngineFactory[] mEngineFactories;
  private final String[] mEngineIds;
  private final AuthHandler mAuthHandler;
  private ISyncEngine mSyncEngine;
  private boolean mIsFirstUserAuthException;

  public UserDictClearTask(Context context,
      AbstractHmmEngineFactory[] engineFactories, String[] engineIds,
      String protocolEngineId, AuthHandler authHandler) {
    mContext = context;
    mEngineFactories = engineFactories;
    mEngineIds = engineIds;
    mAuthHandler = authHandler;
    // One sync engine is built from protocolEngineId and reused for every engine's server clear.
    mSyncEngine = new DictionarySyncEngine(mContext, protocolEngineId);
  }

  @Override
  protected void runFinally(boolean wasSuccessful) {
    if (wasSuccessful) {
      PreferenceStore pref = PreferenceStore.getInstance(mContext);
      pref.putLong(PrefKeys.LAST_USER_DICT_CLEAR_TIME, System.currentTimeMillis());
    }
    super.runFinally(wasSuccessful);
  }

  @Override
  public Boolean doInBackground(Void... params) {
    boolean wasSuccessful = true;
    PreferenceStore pref = PreferenceStore.getInstance(mContext);
    boolean needClearAtServer = pref.getBoolean(PrefKeys.CLEAR_USER_DICT_ON_SERVER);
    // Reset on each run, so each run may refresh the token once.
    mIsFirstUserAuthException = true;
    // For each engine, clear dict on server (if required) and clear local dict.
    for (int i = 0, len = mEngineFactories.length; i < len && wasSuccessful; i++) {
      AbstractHmmEngineFactory engineFactory = mEngineFactories[i];
      String id = mEngineIds[i];

      // Clear dict on server (if required)
      if (needClearAtServer) {
        wasSuccessful = clearUserDictOnServer(id);
      }

      // Clear local dict.
      if (wasSuccessful) {
        DictionaryAccessor dictAccessor = new DictionaryAccessor(
            mContext, engineFactory, MutableDictionaryType.USER_DICTIONARY);
        // persist runs only if the empty dictionary was created. The accessor is closed on both
        // paths, so a failed clear does not leave it open.
        if (dictAccessor.newEmptyDictionary() && dictAccessor.persist()) {
          engineFactory.notifyMutableDictionaryDataChanged(
              MutableDictionaryType.USER_DICTIONARY);
          clearDownloadedVersion(id);
        } else {
          wasSuccessful = false;
        }
        dictAccessor.close();
      }
    }
    return wasSuccessful;
  }

  /**
   * Clears the user dictionary for the specified id on the protocol server
   *
   * @return true if the dictionary was cleared, false otherwise.
   */
  private boolean clearUserDictOnServer(String id) {
    boolean wasSuccessful = false;
    // A successful clear breaks out with true. The first AuthTokenException of the run retries
    // once, and only if the token refresh works. Every other caught exception is logged and
    // returns false, while exception types not caught here propagate out of the task.
    while (true) {
      try {
        mSyncEngine.clear(id);
        wasSuccessful = true;
      } catch (AuthTokenException e) {
        if (mIsFirstUserAuthException) {
          mIsFirstUserAuthException = false;
          if (UserDictSyncTask.refreshAuthToken(mContext, mAuthHandler)) {
            continue;
          }
        }
        Logger.w("ClearUserDict", e);
      } catch (IOException e) {
        Logger.w("ClearUserDict", e);
      } catch (SyncException e) {
        Logger.w("ClearUserDict", e);
      }
      break;
    }

    return wasSuccessful;
  }

  private void clearDownloadedVersion(String id) {
    PreferenceStore pref = PreferenceStore.getInstance(mContext);
    String key = UserDictSyncTask.getDownloadedVersionPrefKey(id);
    pref.putLong(key, 0);
  }

}
