/*
 * Supplies tasks to run periodically, with the preference key that enables them, the run interval
 * and the retry delay after a failure.
 */
package com.google.android.apps.inputmethod.libs.framework.core;

import unnamed.ListenableAsyncTask;

public interface PeriodicalTaskFactory {
   ListenableAsyncTask createPeriodicalTask(String name, int index);

   String getEnabledPreferenceKey();

   long getExecutionIntervalMillis();

   long getRetryDelayMillisOnFailure(int retryCount);
}
