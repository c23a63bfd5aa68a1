package com.google.android.apps.inputmethod.libs.hmm.userdictionary;

import com.google.android.apps.inputmethod.libs.hmm.MutableDictionaryAccessorInterface.Entry;

import java.util.ArrayList;
import java.util.List;

public class DictionaryFormat$Classifier implements DictionaryFormat$DictionaryEntrySink {

  /** Target sinks, which can be DictionaryImporter or another Classifier. */
  public final List<DictionaryFormat$DictionaryEntrySink> mTargetSinks;

  public DictionaryFormat$Classifier() {
    mTargetSinks = new ArrayList<DictionaryFormat$DictionaryEntrySink>();
  }

  /** Adds a target sink. */
  public void addSink(DictionaryFormat$DictionaryEntrySink sink) {
    mTargetSinks.add(sink);
  }

  /** Removes all target sinks. */
  public void clear() {
    mTargetSinks.clear();
  }

  /** Propagates entries to one of k sinks, where k in [0 ... mTargetSinks.size()]. */
  @Override
  public final boolean write(Entry entry)
      throws DictionaryImportExportException {
    return writeToSink(getSinkIndex(entry), entry);
  }

  /** Override with classification logic. Default classifier matches all entries. */
  protected int getSinkIndex(Entry entry) {
    return 0;
  }

  /** Writes the entry to the k-th sink of mTargetSinks, or fails if no such sinks exist. */
  private boolean writeToSink(int sinkIndex, Entry entry)
      throws DictionaryImportExportException {
    return (sinkIndex < mTargetSinks.size()) && mTargetSinks.get(sinkIndex).write(entry);
  }
}
