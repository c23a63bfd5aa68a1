package com.google.android.apps.inputmethod.libs.hmm.userdictionary;

import unnamed.ViewApplier;

class UserDictImportTask$1 implements ViewApplier<Integer, Void> {

  final UserDictImportTask task;

  UserDictImportTask$1(UserDictImportTask task2) {
    task = task2;
  }

  @Override
  public Void apply(Integer count) {
    task.publishProgress(new Integer[]{count});
    return null;
  }
}
