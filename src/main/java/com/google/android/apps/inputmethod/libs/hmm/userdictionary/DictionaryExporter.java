/*
 * Walks every entry that the accessor's getAllEntries returns and passes each one to the entry
 * sink set by connect. It counts only the entries that the sink accepts. In the export task, that
 * sink is the format's Formatter, which feeds a TsvFileWriter.
 */
package com.google.android.apps.inputmethod.libs.hmm.userdictionary;

import com.google.android.apps.inputmethod.libs.hmm.DictionaryAccessor;
import com.google.android.apps.inputmethod.libs.hmm.MutableDictionaryAccessorInterface.Entry;

import unnamed.ViewApplier;

public class DictionaryExporter implements DictionaryFormat$DictionaryEntrySource {

  private static final int PUBLISH_PROGRESS_INTERVAL = 1000;

  private final DictionaryAccessor mAccessor;
  private DictionaryFormat$DictionaryEntrySink mSink;

  public DictionaryExporter(DictionaryAccessor accessor) {
    mAccessor = accessor;
  }

  @Override
  public void connect(DictionaryFormat$DictionaryEntrySink sink) {
    mSink = sink;
  }

  /**
   * connect must run first, or this throws NullPointerException. Progress goes out at every 1000th
   * accepted entry and once more at the end, so 2500 accepted entries publish 1000, 2000 and 2500.
   */
  public int dump(ViewApplier progressPublisher) throws DictionaryImportExportException {
    if (mSink == null) {
      throw new NullPointerException(
          "DictionaryExporter has not been connected to a sink.");
    }

    int count = 0;
    for (Entry entry : mAccessor.getAllEntries()) {
      if (mSink.write(entry)) {
        count++;
        if (progressPublisher != null && count % PUBLISH_PROGRESS_INTERVAL == 0) {
          progressPublisher.apply(count);
        }
      }
    }

    if (progressPublisher != null) {
      progressPublisher.apply(count);
    }
    return count;
  }
}
