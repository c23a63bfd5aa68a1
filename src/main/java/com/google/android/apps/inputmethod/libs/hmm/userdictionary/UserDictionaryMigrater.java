/*
 * Moves the words of an old user dictionary file into a new one, reading and writing each side
 * through a mutable dictionary accessor tied to its own built-in setting scheme. A caller checks
 * shouldMigrateUserDictionary, which is true while the old file exists in app storage, then calls
 * migrateUserDictionary. That method starts a thread that reads all old entries, writes them to
 * the new dictionary and deletes the old file. Both the read and the write enroll their scheme
 * under the dictionary name plus a fixed suffix, then open the accessor with that same id.
 */
package com.google.android.apps.inputmethod.libs.hmm.userdictionary;

import android.content.Context;

import com.google.android.apps.inputmethod.libs.hmm.AbstractHmmEngineFactory;
import com.google.android.apps.inputmethod.libs.hmm.MutableDictionaryAccessorInterface;
import com.google.android.apps.inputmethod.libs.hmm.SettingManager;

import java.io.File;

import unnamed.DebugFlags;
import unnamed.Logger;

public class UserDictionaryMigrater {
  private static final String ACCESSOR_ID_SUFFIX = "_accessor_for_migration";
  private final SettingManager mSettingsManager;
  private final AbstractHmmEngineFactory mEngineFactory;
  final String mOldDictName;
  private final String mOldSettingSchemeName;
  final String mNewDictName;
  private final String mNewSettingSchemeName;
  final Context mContext;

  public UserDictionaryMigrater(Context context, SettingManager settingsManager,
      AbstractHmmEngineFactory engineFactory,
      String oldDictName, String oldSettingSchemeName,
      String newDictName, String newSettingSchemeName) {
    this.mSettingsManager = settingsManager;
    this.mEngineFactory = engineFactory;
    this.mOldDictName = oldDictName;
    this.mOldSettingSchemeName = oldSettingSchemeName;
    this.mNewDictName = newDictName;
    this.mNewSettingSchemeName = newSettingSchemeName;

    this.mContext = context;
  }

  public boolean shouldMigrateUserDictionary() {
    return mContext.getFileStreamPath(mOldDictName).exists();
  }

  public void migrateUserDictionary() {
    // Runs in the background; the old dictionary file is removed afterwards in any case.
    new Thread() {
      @Override
      public void run() {
        Logger.info("Migrate user dictionary");
        MutableDictionaryAccessorInterface.Entry[] allEntries = readOldUserDictionary();
        if (allEntries == null || !writeNewUserDictionary(allEntries)) {
          Logger.error("Failed to migrate old user dictioary %s to %s", mOldDictName, mNewDictName);
        }
        // Deletion happens even when reading or writing failed, so the old entries are then gone
        // and shouldMigrateUserDictionary returns false from then on; migration is not retried.
        mContext.getFileStreamPath(mOldDictName).delete();
      }
    }.start();
  }

  final MutableDictionaryAccessorInterface.Entry[] readOldUserDictionary() {
    // String.valueOf turns a null name into "null"; a name u gives the id
    // u_accessor_for_migration.
    String accessorId = String.valueOf(mOldDictName).concat(ACCESSOR_ID_SUFFIX);

    byte[] settingSchemeData =
        mSettingsManager.loadBuiltInSettingScheme(mOldSettingSchemeName,
            mEngineFactory.getDataBundleLibraryFileName());
    if (settingSchemeData == null) {
      Logger.error("Failed to load old engine setting scheme: %s", mOldSettingSchemeName);
      return null;
    }

    // The scheme is enrolled under the accessor id, the same id passed to
    // createMutableDictionaryAccessor below, so the accessor is opened against this scheme.
    if (!mSettingsManager.enrollSettingScheme(accessorId, "", settingSchemeData)) {
      Logger.error("Failed to enroll old engine setting scheme: %s", mOldSettingSchemeName);
      return null;
    }

    // Only the old dictionary is enrolled with the factory before its accessor is created; the
    // write side creates its accessor directly.
    mEngineFactory.enrollMutableDictionary(mContext, mOldDictName, 2, 0);
    MutableDictionaryAccessorInterface accessor =
        mEngineFactory.createMutableDictionaryAccessor(accessorId, mOldDictName);
    MutableDictionaryAccessorInterface.Entry[] allEntries = accessor.exportAllEntries();
    accessor.close();
    return allEntries;
  }

  /**
   * Returns false only when the new scheme cannot be loaded or enrolled; entries that fail to
   * insert and a failed persist are logged, but the method still returns true.
   */
  final boolean writeNewUserDictionary(MutableDictionaryAccessorInterface.Entry[] allEntries) {
    String accessorId = String.valueOf(mNewDictName).concat(ACCESSOR_ID_SUFFIX);

    byte[] settingSchemeData =
        mSettingsManager.loadBuiltInSettingScheme(mNewSettingSchemeName,
            mEngineFactory.getDataBundleLibraryFileName());
    if (settingSchemeData == null) {
      Logger.error("Failed to load new engine setting scheme: %s", mNewSettingSchemeName);
      return false;
    }

    if (!mSettingsManager.enrollSettingScheme(accessorId, "", settingSchemeData)) {
      Logger.error("Failed to enroll new engine setting scheme: %s", mNewSettingSchemeName);
      return false;
    }

    MutableDictionaryAccessorInterface accessor =
        mEngineFactory.createMutableDictionaryAccessor(accessorId, mNewDictName);

    for (MutableDictionaryAccessorInterface.Entry entry : allEntries) {
      if (!accessor.insertOrUpdate(entry.tokens, entry.languageIds, entry.value,
          entry.count, entry.isModified, entry.isNormalizedToken)) {
        Logger.error("Failed to migrate user word: %s", entry.value);
      } else if (DebugFlags.DEBUG) {
        Logger.info("Migrated user word: %s", entry.value);
      }
    }

    File userDictFile = mContext.getFileStreamPath(mNewDictName);
    String filePath = userDictFile.getAbsolutePath();
    // Any existing file at the new path is removed before the accessor persists its contents
    // there.
    userDictFile.delete();
    if (!accessor.persist(filePath)) {
      Logger.error("Failed to persist new user dictionary: %s", mNewDictName);
    }
    accessor.close();
    mEngineFactory.notifyMutableDictionaryDataChanged(
        AbstractHmmEngineFactory.MutableDictionaryType.USER_DICTIONARY);
    return true;
  }
}
