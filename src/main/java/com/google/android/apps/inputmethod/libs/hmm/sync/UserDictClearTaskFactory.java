package com.google.android.apps.inputmethod.libs.hmm.sync;

import android.content.Context;

import com.google.android.apps.inputmethod.libs.dataservice.auth.AuthHandler;
import com.google.android.apps.inputmethod.libs.framework.core.TaskFactory;
import com.google.android.apps.inputmethod.libs.hmm.AbstractHmmEngineFactory;

import unnamed.ListenableAsyncTask;

/**
 * Factory for creating the UserDictClearTask.
 */
public class UserDictClearTaskFactory implements TaskFactory {

  private final Context mContext;
  private final AbstractHmmEngineFactory[] mEngineFactories;
  private final String[] mEngineIds;
  private final String mClientName;
  private final AuthHandler mAuthHandler;

  public UserDictClearTaskFactory(Context context,
      AbstractHmmEngineFactory[] engineFactories, String[] engineIds, String clientName,
      AuthHandler authHandler) {
    mContext = context;
    mEngineFactories = engineFactories;
    mEngineIds = engineIds;
    mClientName = clientName;
    mAuthHandler = authHandler;
  }

  @Override
  public ListenableAsyncTask createTask(String taskId) {
    return new UserDictClearTask(mContext, mEngineFactories, mEngineIds, mClientName, mAuthHandler);
  }
}
