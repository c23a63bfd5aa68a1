package com.google.android.apps.inputmethod.libs.hmm.userdictionary;

import unnamed.ViewApplier;

class UserDictExportTask$1 implements ViewApplier<Integer, Void> {

  final UserDictExportTask task;
  final int previousNumEntries;

  UserDictExportTask$1(UserDictExportTask task1, int i) {
    task = task1;
    previousNumEntries = i;
  }

  @Override
  public Void apply(Integer count) {
    // Post the total number of entries exported so far.
    task.publishProgress(new Integer[]{Integer.valueOf(previousNumEntries + count.intValue())});
    Thread.yield();
    return null;
  }
}
