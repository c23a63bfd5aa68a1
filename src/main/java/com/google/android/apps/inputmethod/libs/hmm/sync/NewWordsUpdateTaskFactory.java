/*
 * Creates a fresh new-words update task on each scheduled run and listens for its completion.
 * createPeriodicalTask builds a NewWordsUpdateTask with its own DictionaryAccessor for the
 * new-words dictionary and registers this factory as its listener. When a run succeeds,
 * onTaskFinished tells the engine factory that the dictionary data changed. The scheduler reads
 * the enable preference key, a 24-hour interval and a fixed 4-hour retry delay from here.
 */
package com.google.android.apps.inputmethod.libs.hmm.sync;

import android.content.Context;

import com.google.android.apps.inputmethod.libs.framework.core.PeriodicalTaskFactory;
import com.google.android.apps.inputmethod.libs.framework.core.TaskListener;
import com.google.android.apps.inputmethod.libs.hmm.AbstractHmmEngineFactory;
import com.google.android.apps.inputmethod.libs.hmm.AbstractHmmEngineFactory.MutableDictionaryType;
import com.google.android.apps.inputmethod.libs.hmm.DictionaryAccessor;

import unnamed.ListenableAsyncTask;

/**
 * Factory for new words update task.
 */
public class NewWordsUpdateTaskFactory implements PeriodicalTaskFactory, TaskListener {

  public static final String TASK_ID = "new_words_update";

  private static final int RETRY_INTERVAL = 4 * 60 * 60 * 1000;  // 4 hours
  private static final int SYNC_INTERVAL = 24 * 60 * 60 * 1000;  // 24 hours

  private final Context mContext;
  private final String mServerAddress;
  private final AbstractHmmEngineFactory mEngineFactory;
  private final String mPreferenceKey;

  public NewWordsUpdateTaskFactory(Context context, String defaultDictServerAddress,
      AbstractHmmEngineFactory engineFactory, String preferenceKey) {
    mContext = context;
    mServerAddress = defaultDictServerAddress;
    mEngineFactory = engineFactory;
    mPreferenceKey = preferenceKey;
  }

  @Override
  public ListenableAsyncTask createPeriodicalTask(String taskId, int tryCount) {
    // A new accessor is made for every task, because updateAllVersions closes its accessor at the
    // end of each run.
    final NewWordsUpdateTask updateTask = new NewWordsUpdateTask(mContext, mServerAddress,
        new DictionaryAccessor(
            mContext,
            mEngineFactory,
            MutableDictionaryType.NEW_WORDS_DICTIONARY));
    updateTask.addListener(this);
    return updateTask;
  }

  @Override
  public String getEnabledPreferenceKey() {
    return mPreferenceKey;
  }

  @Override
  public long getExecutionIntervalMillis() {
    return SYNC_INTERVAL;
  }

  @Override
  public long getRetryDelayMillisOnFailure(int failedAttempts) {
    // The delay is the same 4 hours no matter how many attempts have failed.
    return RETRY_INTERVAL;
  }

  @Override
  public void onTaskStart() {
  }

  @Override
  public void onTaskFinished(boolean succeeded, Object result) {
    // NewWordsUpdateTask reports success even when no package was applied, so this notification
    // can fire with unchanged data.
    if (succeeded) {
      mEngineFactory.notifyMutableDictionaryDataChanged(MutableDictionaryType.NEW_WORDS_DICTIONARY);
    }
  }

  @Override
  public void onTaskProgress(int progress) {
  }

  @Override
  public void onTaskError(int error) {
  }
}
