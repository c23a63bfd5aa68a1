package com.google.android.apps.inputmethod.libs.hmm.sync;

import android.content.Context;

import com.google.android.apps.inputmethod.libs.dataservice.auth.AuthHandler;
import com.google.android.apps.inputmethod.libs.framework.core.TaskFactory;
import com.google.android.apps.inputmethod.libs.framework.core.TaskListener;
import com.google.android.apps.inputmethod.libs.hmm.AbstractHmmEngineFactory;

import java.util.WeakHashMap;

import unnamed.ListenableAsyncTask;

/**
 * Factory for {@link UserDictSyncTask}.
 */
public class UserDictSyncTaskFactory implements TaskFactory {

  private final Context mContext;
  private final AbstractHmmEngineFactory[] mEngineFactories;
  private final String[] mEngineIds;
  private final String mClientName;
  private final AuthHandler mAuthHandler;

  /**
   * The map from listeners to the number of times it's registered.
   */
  private final WeakHashMap mTaskListeners = new WeakHashMap();

  /**
   * The task listener that broadcasts the events to {@link #mTaskListeners}.
   */
  @SuppressWarnings("synthetic-access")
  private final TaskListener mBroadcastTaskListener = new TaskListener() {
    @Override
    public void onTaskStart() {
      broadcastOnTaskStart();
    }

    @Override
    public void onTaskFinished(boolean succeed, Object result) {
      broadcastOnTaskFinished(succeed);
    }

    @Override
    public void onTaskProgress(int precentage) {
    }

    @Override
    public void onTaskError(int errorCode) {
    }
  };

  public UserDictSyncTaskFactory(Context context, AbstractHmmEngineFactory[] engineFactories,
      String[] engineIds, String clientName, AuthHandler authHandler) {
    mContext = context;
    mEngineFactories = engineFactories;
    mEngineIds = engineIds;
    mClientName = clientName;
    mAuthHandler = authHandler;
  }

  @Override
  public ListenableAsyncTask createTask(String taskName) {
    UserDictSyncTask result = new UserDictSyncTask(mContext,
        mEngineFactories, mEngineIds, mClientName, mAuthHandler);
    addBroadcastTaskListenerIfNecessary(result);
    return result;
  }

  public synchronized void registerTaskListener(TaskListener taskListener) {
    Integer value = (Integer) mTaskListeners.get(taskListener);
    if (value == null) {
      value = Integer.valueOf(1);
    } else {
      value = Integer.valueOf(value.intValue() + 1);
    }
    mTaskListeners.put(taskListener, value);
  }

  public synchronized void unregisterTaskListener(TaskListener taskListener) {
    Integer value = (Integer) mTaskListeners.get(taskListener);
    if (value == null) {
      return;
    }

    int intValue = value.intValue();
    if (intValue > 1) {
      value = Integer.valueOf(intValue - 1);
      mTaskListeners.put(taskListener, value);
    } else {
      // If the value is <= 1, just remove the value
      mTaskListeners.remove(taskListener);
    }
  }

  /**
   * Broadcasts the {@link TaskListener#onTaskStart} event to all listeners.
   */
  final synchronized void broadcastOnTaskStart() {
    for (Object element : mTaskListeners.keySet()) {
      TaskListener listener = (TaskListener) element;
      listener.onTaskStart();
    }
  }

  /**
   * Broadcasts the {@link TaskListener#onTaskFinished} event to all listeners.
   */
  final synchronized void broadcastOnTaskFinished(boolean succeed) {
    for (Object element : mTaskListeners.keySet()) {
      TaskListener listener = (TaskListener) element;
      listener.onTaskFinished(succeed, null);
    }
  }

  /**
   * Adds {@link #mBroadcastTaskListener} to the given task if there is any other
   * listener.
   */
  private synchronized void addBroadcastTaskListenerIfNecessary(ListenableAsyncTask task) {
    if (!mTaskListeners.isEmpty()) {
      task.addListener(mBroadcastTaskListener);
    }
  }
}
