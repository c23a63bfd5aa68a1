/*
 * Builds UserDictClearTask instances from a fixed set of engine factories, engine ids, client name
 * and auth handler. Each createTask call returns a new task with mTaskListener attached. The
 * general constructor leaves the listener unset; the convenience constructor fills every value
 * from the app's providers and sets it.
 */
package com.google.android.apps.inputmethod.libs.hmm.sync;

import android.content.Context;

import com.google.android.apps.inputmethod.libs.dataservice.auth.AuthHandler;
import com.google.android.apps.inputmethod.libs.framework.core.TaskFactory;
import com.google.android.apps.inputmethod.libs.framework.core.TaskListener;
import com.google.android.apps.inputmethod.libs.hmm.AbstractHmmEngineFactory;

import unnamed.AccountUtil;
import unnamed.HmmEngineFactoryProvider;
import unnamed.ListenableAsyncTask;
import unnamed.SecondaryEngineFactoryProvider;

/**
 * Factory for creating the UserDictClearTask.
 */
public class UserDictClearTaskFactory implements TaskFactory {

  private final Context mContext;
  private final AbstractHmmEngineFactory[] mEngineFactories;
  private final String[] mEngineIds;
  private final String mClientName;
  private final AuthHandler mAuthHandler;
  /**
   * Not final because only the convenience constructor assigns it, after delegating to the general
   * one.
   */
  private TaskListener mTaskListener;

  public UserDictClearTaskFactory(Context context,
      AbstractHmmEngineFactory[] engineFactories, String[] engineIds, String clientName,
      AuthHandler authHandler) {
    mContext = context;
    mEngineFactories = engineFactories;
    mEngineIds = engineIds;
    mClientName = clientName;
    mAuthHandler = authHandler;
  }

  /**
   * Clears the app's Cantonese and English user dictionaries, on the server under the same
   * engine ids, client and account as their sync (CantoneseUserDictSyncTaskFactory); each task
   * reports to the given listener.
   */
  public UserDictClearTaskFactory(Context context, TaskListener taskListener) {
    this(context, new AbstractHmmEngineFactory[] {
            HmmEngineFactoryProvider.getInstance(context),
            SecondaryEngineFactoryProvider.getInstance(context)},
        new String[] {"yue-hant-t-i0-yale-x-f0-delight", "en-t-i0-und"},
        "android-cantonese-input",
        AccountUtil.createAuthHandler(context));
    mTaskListener = taskListener;
  }

  @Override
  public ListenableAsyncTask createTask(String taskId) {
    // The client name goes into the task's protocolEngineId parameter, which names the
    // DictionarySyncEngine used for server clears.
    return new UserDictClearTask(mContext, mEngineFactories, mEngineIds, mClientName, mAuthHandler)
        .addListener(mTaskListener);
  }
}
