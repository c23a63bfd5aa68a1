/*
 * Background task that reads a text dictionary from a content URI into the user dictionaries of
 * the given engine factories. Data flows from TsvFileReader to the format's Parser to its
 * Classifier, which routes each entry to one of the DictionaryImporters, one per factory. On
 * success, or on a DictionaryImportExportException, every accessor is persisted and closed, and
 * the exception's message id is reported when the task finishes.
 */
package com.google.android.apps.inputmethod.libs.hmm.userdictionary;

import android.content.Context;
import android.net.Uri;

import com.google.android.apps.inputmethod.libs.hmm.AbstractHmmEngineFactory;
import com.google.android.apps.inputmethod.libs.hmm.AbstractHmmEngineFactory.MutableDictionaryType;
import com.google.android.apps.inputmethod.libs.hmm.DictionaryAccessor;

import java.io.IOException;
import java.io.InputStream;

import unnamed.Logger;
import unnamed.ViewApplier;
import unnamed.ListenableAsyncTask;

public class UserDictImportTask extends ListenableAsyncTask<Void, Integer, Boolean> {

  private final Context mContext;
  private final AbstractHmmEngineFactory[] mEngineFactories;
  private final DictionaryFormat mDictionaryFormat;
  private final Uri mUri;
  /**
   * Set when a stage aborts the import; runFinally reads it to report the message id.
   */
  private DictionaryImportExportException mDictionaryImportExportException;

  public UserDictImportTask(Context context, AbstractHmmEngineFactory[] engineFactories,
      DictionaryFormat dictionaryFormat, Uri uri) {
    mContext = context;
    mEngineFactories = engineFactories;
    mUri = uri;
    mDictionaryFormat = dictionaryFormat;
  }

  @Override
  protected Boolean doInBackground(Void... unused) {
    DictionaryAccessor[] dictionaryAccessors = openDictionaries();
    boolean result = importUserDictionary(dictionaryAccessors);
    // Each factory is told its user dictionary changed, whether or not the import succeeded.
    for (AbstractHmmEngineFactory mEngineFactory : mEngineFactories) {
      mEngineFactory.notifyMutableDictionaryDataChanged(
          MutableDictionaryType.USER_DICTIONARY);
    }
    return result;
  }

  @Override
  protected void onProgressUpdate(Integer... progress) {
    if (progress.length != 0) {
      updateProgress(progress[0]);
    }
  }

  @Override
  protected void runFinally(boolean result) {
    // The error is reported before the base runFinally runs.
    if (mDictionaryImportExportException != null) {
      reportError(mDictionaryImportExportException.getErrorMessageId());
    }
    super.runFinally(result);
  }

  private DictionaryAccessor[] openDictionaries() {
    DictionaryAccessor[] accessors = new DictionaryAccessor[mEngineFactories.length];
    for (int i = 0; i < mEngineFactories.length; i++) {
      accessors[i] = new DictionaryAccessor(mContext, mEngineFactories[i],
          MutableDictionaryType.USER_DICTIONARY);
    }
    return accessors;
  }

  private boolean importUserDictionary(DictionaryAccessor[] accessors) {
    DictionaryFormat$Classifier classifier = mDictionaryFormat.getClassifier();
    // Removes any sinks already on the classifier, so only this run's importers receive entries.
    classifier.clear();
    for (DictionaryAccessor accessor : accessors) {
      // The first accessor whose duplicateDictionary call fails ends the import with false, before
      // any file is read.
      if (!accessor.duplicateDictionary()) {
        return false;
      }
      // Importers are added in accessor order, so classifier index k feeds the dictionary of
      // engine factory k.
      classifier.addSink(new DictionaryImporter(accessor));
    }

    DictionaryFormat$Parser nativeParser = mDictionaryFormat.getParser();
    boolean importResult = true;
    try {
      InputStream stream = mContext.getContentResolver().openInputStream(mUri);
      TsvFileReader reader = new TsvFileReader(stream, mDictionaryFormat
          .getNativeCharacterEncoding());
      // The reader must be connected before load, which throws NullPointerException without a
      // sink; the parser is then pointed at the classifier.
      reader.connect(nativeParser);
      nativeParser.connect(classifier);

      reader.load(new ProgressPublisher(this));
      reader.close();

      importResult = saveAndCloseDictionaries(accessors);
    } catch (DictionaryImportExportException e) {
      mDictionaryImportExportException = e;
      importResult = saveAndCloseDictionaries(accessors);
    } catch (IOException e) {
      Logger.error("error importing user dictionary", e);
      importResult = false;
    }
    return importResult;
  }

  private boolean saveAndCloseDictionaries(DictionaryAccessor[] accessors) {
    boolean saveResult = true;
    for (DictionaryAccessor accessor : accessors) {
      // &= does not short-circuit, so every accessor is persisted and closed even after one fails;
      // results true, false, true give false.
      saveResult &= accessor.persist();
      accessor.close();
    }
    return saveResult;
  }

  /** Publishes the number of entries imported so far, from the reader's counts. */
  private static final class ProgressPublisher implements ViewApplier<Integer, Void> {

    final UserDictImportTask task;

    ProgressPublisher(UserDictImportTask task) {
      this.task = task;
    }

    @Override
    public Void apply(Integer count) {
      task.publishProgress(new Integer[]{count});
      return null;
    }
  }
}
