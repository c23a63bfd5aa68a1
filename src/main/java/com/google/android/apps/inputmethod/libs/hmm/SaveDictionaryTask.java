/*
 * Compacts and saves the new-words and user dictionaries of an engine factory on a background
 * thread. launchTaskIfNeeded starts the AsyncTask only when no task for that factory is in flight
 * and more than four hours have passed since the last recorded save; onPostExecute then drops the
 * factory from the in-flight set. saveDictionaries handles each dictionary type in order and
 * records the current time afterwards. saveDictionaryNow runs the same work on the caller's thread
 * and skips both checks.
 */
package com.google.android.apps.inputmethod.libs.hmm;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.PreferenceStore;

/**
 * The task to compact and save mutable dictionaries.
 */
public class SaveDictionaryTask extends AsyncTask<Void, Void, Void> {

  private static final String PREF_KEY_PREFIX_SAVE_DICTIONARY_TIME = "save_dict_time_";

  private static final String PREF_KEY_PREFIX_USER_DICTIONARY_TOTAL_COUNT = "user_dict_count_";

  /**
   * 4 h × 60 min × 60 s × 1000 ms = 14,400,000 ms.
   */
  private static final long TASK_TIME_INTERVAL = 4 * 60 * 60 * 1000L;

  private static final AbstractHmmEngineFactory.MutableDictionaryType[] DICT_TYPE_TO_SAVE = {
      AbstractHmmEngineFactory.MutableDictionaryType.NEW_WORDS_DICTIONARY,
      AbstractHmmEngineFactory.MutableDictionaryType.USER_DICTIONARY};

  /**
   * Holds factories whose task has been launched but has not reached onPostExecute; the set is
   * backed by a ConcurrentHashMap.
   */
  private static Set sRunningTasks =
      Collections.newSetFromMap(new ConcurrentHashMap<AbstractHmmEngineFactory, Boolean>());

  private final Context mContext;
  private final AbstractHmmEngineFactory mEngineFactory;

  private SaveDictionaryTask(Context context, AbstractHmmEngineFactory engineFactory) {
    // Keeps the application context so a background task does not hold on to a shorter-lived
    // context.
    mContext = context.getApplicationContext();
    mEngineFactory = engineFactory;
  }

  @Override
  protected Void doInBackground(Void... params) {
    saveDictionaries();
    return null;
  }

  void saveDictionaries() {
    for (AbstractHmmEngineFactory.MutableDictionaryType dictType : DICT_TYPE_TO_SAVE) {
      saveAndCompactDictionary(dictType);
    }

    // The time is written only after both dictionary types are handled. saveDictionaryNow writes
    // it as well, so a direct save also delays the next background task.
    final PreferenceStore preferenceStore = PreferenceStore.getInstance(mContext);
    preferenceStore.putLong(getPrefKeySaveDictionaryTime(mEngineFactory),
        System.currentTimeMillis());
  }

  @Override
  protected void onPostExecute(Void result) {
    sRunningTasks.remove(mEngineFactory);
  }

  private void saveAndCompactDictionary(final AbstractHmmEngineFactory.MutableDictionaryType dictType) {

    final String fileName = mEngineFactory.getMutableDictionaryFileName(dictType);
    if (fileName == null) {
      return;
    }

    DictionaryAccessor accessor = new DictionaryAccessor(mContext, mEngineFactory, dictType);
    // Maximum number of entries before the dictionary gets compacted.
    final int threshold =
        (dictType == AbstractHmmEngineFactory.MutableDictionaryType.USER_DICTIONARY)
            ? 500000
            : 10000;
    final int size = accessor.getDictionarySize();
    // For example, a new-words dictionary of 10,500 entries exceeds 10,000 and is compacted to
    // (int)(0.9 × 10,000) = 9,000 entries, persisted, and reported to the factory.
    if (size > threshold) {
      // compact runs only after duplicateDictionary succeeds; on failure the accessor is closed
      // and the dictionary is neither compacted nor persisted.
      if (accessor.duplicateDictionary()) {
        final int numEntriesToKeep = (int) (0.9 * threshold);
        accessor.compact(numEntriesToKeep);
        accessor.persist();
        mEngineFactory.notifyMutableDictionaryDataChanged(dictType);
      } else {
        accessor.close();
        return;
      }
    } else if (dictType == AbstractHmmEngineFactory.MutableDictionaryType.USER_DICTIONARY) {
      final String prefKeyDictionaryTotalCount = getPrefKeyDictionaryTotalCount(fileName);
      final PreferenceStore preferenceStore = PreferenceStore.getInstance(mContext);
      final int totalCount = accessor.getDictionaryCount();
      final int totalCountPref = preferenceStore.getInt(prefKeyDictionaryTotalCount, 0);
      if (totalCountPref != totalCount) {
        accessor.persist();
        preferenceStore.putInt(prefKeyDictionaryTotalCount, totalCount);
      }
    }

    accessor.close();
  }

  private static boolean needLaunchTask(
      Context context, AbstractHmmEngineFactory engineFactory) {
    final PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
    final long lastTaskLaunchTime =
        preferenceStore.getLong(getPrefKeySaveDictionaryTime(engineFactory));
    final long now = System.currentTimeMillis();
    // Math.abs makes a stored time more than four hours in the future count as elapsed too.
    return (Math.abs(now - lastTaskLaunchTime) > TASK_TIME_INTERVAL);
  }

  public static void launchTaskIfNeeded(Context context, AbstractHmmEngineFactory engineFactory) {
    // The factory stays in the set until onPostExecute, so calls made while its task runs do
    // nothing.
    if (!sRunningTasks.contains(engineFactory)) {
      if (needLaunchTask(context, engineFactory)) {
        sRunningTasks.add(engineFactory);

        SaveDictionaryTask task = new SaveDictionaryTask(context, engineFactory);
        task.execute();
      }
    }
  }

  public static void saveDictionaryNow(Context context, AbstractHmmEngineFactory engineFactory) {
    SaveDictionaryTask task = new SaveDictionaryTask(context, engineFactory);
    task.saveDictionaries();
  }

  private static String getPrefKeySaveDictionaryTime(AbstractHmmEngineFactory engineFactory) {
    // The key uses only the simple class name, so all factory instances of one class share a
    // single save time.
    final String className = engineFactory.getClass().getSimpleName();
    return PREF_KEY_PREFIX_SAVE_DICTIONARY_TIME + className;
  }

  private static String getPrefKeyDictionaryTotalCount(String mutableDictFileName) {
    return PREF_KEY_PREFIX_USER_DICTIONARY_TOTAL_COUNT + mutableDictFileName;
  }
}
