package com.google.android.apps.inputmethod.libs.framework.core;

import unnamed.BackgroundTask;

/**
 * Supplies a periodic background task, its enabling preference key, interval and retry delay per
 * failure count.
 */
public interface PeriodicalTaskFactory {
   BackgroundTask createPeriodicalTask(String name, int index);

   String getEnabledPreferenceKey();

   long getExecutionIntervalMillis();

   long getRetryDelayMillisOnFailure(int retryCount);
}
