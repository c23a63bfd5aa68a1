/*
 * Background task that exports the user dictionary of each engine factory into one text file at
 * the given content URI. doInBackground opens one accessor per factory, runs the export, and then
 * closes every accessor whatever the result. Data flows from a DictionaryExporter to the format's
 * Formatter to a TsvFileWriter. Each dictionary is dumped in turn into the same writer, and
 * progress shows the running total across dictionaries.
 */
package com.google.android.apps.inputmethod.libs.hmm.userdictionary;

import android.content.Context;
import android.net.Uri;

import com.google.android.apps.inputmethod.libs.hmm.AbstractHmmEngineFactory;
import com.google.android.apps.inputmethod.libs.hmm.AbstractHmmEngineFactory.MutableDictionaryType;
import com.google.android.apps.inputmethod.libs.hmm.DictionaryAccessor;

import java.io.IOException;
import java.io.OutputStream;

import unnamed.Logger;
import unnamed.ViewApplier;
import unnamed.ListenableAsyncTask;

public class UserDictExportTask extends ListenableAsyncTask<Void, Integer, Boolean> {

  private final Context mContext;
  private final AbstractHmmEngineFactory[] mEngineFactories;
  private final DictionaryFormat mDictionaryFormat;
  private final Uri mUri;

  public UserDictExportTask(Context context, AbstractHmmEngineFactory[] engineFactories,
      DictionaryFormat dictionaryFormat, Uri uri) {
    mContext = context;
    mEngineFactories = engineFactories;
    mDictionaryFormat = dictionaryFormat;
    mUri = uri;
  }

  @Override
  protected Boolean doInBackground(Void... unused) {
    DictionaryAccessor[] mDictionaryAccessor = openDictionaries();
    boolean result = exportUserDictionary(mDictionaryAccessor);
    closeDictionaries(mDictionaryAccessor);
    return result;
  }

  @Override
  protected void onProgressUpdate(Integer... progress) {
    // Forwards only the first published value, which is the running total.
    if (progress.length != 0) {
      updateProgress(progress[0]);
    }
  }

  private DictionaryAccessor[] openDictionaries() {
    DictionaryAccessor[] accessors = new DictionaryAccessor[mEngineFactories.length];
    for (int i = 0; i < mEngineFactories.length; i++) {
      // accessors[i] opens the user dictionary of the factory at the same index i.
      accessors[i] = new DictionaryAccessor(mContext, mEngineFactories[i],
          MutableDictionaryType.USER_DICTIONARY);
    }
    return accessors;
  }

  private boolean exportUserDictionary(DictionaryAccessor[] accessors) {
    DictionaryFormat$Formatter nativeSource = mDictionaryFormat.getFormatter();
    TsvFileWriter writer;
    try {
      OutputStream stream = mContext.getContentResolver().openOutputStream(mUri);
      writer = new TsvFileWriter(stream);
      // The header goes out before any entry, so it begins the file.
      writer.writeFileHeader(mDictionaryFormat.getFileDescription());
      nativeSource.connect(writer);
      int numEntriesSoFar = 0;
      for (DictionaryAccessor accessor : accessors) {
        DictionaryExporter exporter = new DictionaryExporter(accessor);
        exporter.connect(nativeSource);
        // Entries exported before this dictionary serve as the progress offset: with 1500 from the
        // first dictionary, the second dictionary's progress of 1000 shows as 2500.
        final int previousNumEntries = numEntriesSoFar;
        numEntriesSoFar += exporter.dump(new ProgressPublisher(this, previousNumEntries));
      }
      writer.close();
      return true;
    } catch (IOException e) {
      Logger.error("error exporting user dictionary", e);
      return false;
    }
  }

  private void closeDictionaries(DictionaryAccessor[] accessors) {
    for (DictionaryAccessor accessor : accessors) {
      accessor.close();
    }
  }

  /** Publishes the total number of entries exported so far, from the exporter's counts. */
  private static final class ProgressPublisher implements ViewApplier<Integer, Void> {

    final UserDictExportTask task;
    final int previousNumEntries;

    ProgressPublisher(UserDictExportTask task, int previousNumEntries) {
      this.task = task;
      this.previousNumEntries = previousNumEntries;
    }

    @Override
    public Void apply(Integer count) {
      // Post the total number of entries exported so far.
      task.publishProgress(new Integer[]{Integer.valueOf(previousNumEntries + count.intValue())});
      // Lets other threads run between progress posts.
      Thread.yield();
      return null;
    }
  }
}
