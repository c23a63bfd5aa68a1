/*
 * Holds the arguments for a user dictionary import. Each createTask call builds a new
 * UserDictImportTask from them, so each run gets its own task over the same engine factories,
 * format and URI.
 */
package com.google.android.apps.inputmethod.libs.hmm.userdictionary;

import android.content.Context;
import android.net.Uri;

import com.google.android.apps.inputmethod.libs.framework.core.TaskFactory;
import com.google.android.apps.inputmethod.libs.hmm.AbstractHmmEngineFactory;

import unnamed.ListenableAsyncTask;

public class UserDictImportTaskFactory implements TaskFactory {

  private final Context mContext;
  private final AbstractHmmEngineFactory[] mEngineFactories;
  private final DictionaryFormat mDictionaryFormat;
  /**
   * Source document; the import task opens it through the content resolver.
   */
  private final Uri mUri;

  public UserDictImportTaskFactory(Context context, AbstractHmmEngineFactory[] engineFactories,
      DictionaryFormat dictionaryFormat, Uri uri) {
    mContext = context;
    mEngineFactories = engineFactories;
    mDictionaryFormat = dictionaryFormat;
    mUri = uri;
  }

  @Override
  public ListenableAsyncTask<?, ?, ?> createTask(String name) {
    return new UserDictImportTask(mContext, mEngineFactories, mDictionaryFormat, mUri);
  }
}
