package com.google.android.apps.inputmethod.libs.hmm;

import android.content.Context;

/**
 * Accessor of one mutable dictionary of an engine factory, bound to the dictionary's file: it
 * persists to that file and takes whole {@link MutableDictionaryAccessorInterface.Entry}s.
 * Changes go to the dictionary the engines use, unless {@link #duplicateDictionary} or
 * {@link #newEmptyDictionary} first gave the accessor a working copy of its own; the owner then
 * persists the copy and tells the factory that the data changed.
 */
public class DictionaryAccessor implements MutableDictionaryAccessorInterface {

  private final MutableDictionaryAccessorInterface mAccessor;
  private final String mFilePath;

  public DictionaryAccessor(Context context, AbstractHmmEngineFactory engineFactory,
      AbstractHmmEngineFactory.MutableDictionaryType dictionaryType) {
    mAccessor = engineFactory.createMutableDictionaryAccessor(dictionaryType);
    if (mAccessor == null) {
      throw new IllegalArgumentException(engineFactory.getClass().getSimpleName() + " has no "
          + dictionaryType);
    }
    mFilePath = context.getFileStreamPath(
        engineFactory.getMutableDictionaryFileName(dictionaryType)).getAbsolutePath();
  }

  /** Writes the dictionary to its file. */
  public boolean persist() {
    return mAccessor.persist(mFilePath);
  }

  /**
   * Inserts the entry, or sets the count of the same entry; a modified entry counts as a typed
   * word.
   */
  public boolean insertOrUpdate(Entry entry) {
    return mAccessor.insertOrUpdate(entry.tokens, entry.languageIds, entry.value, entry.count,
        entry.isModified, entry.isNormalizedToken);
  }

  /** Inserts or updates each entry; null elements are skipped. True when all went in. */
  public boolean insertNewEntries(Entry[] entries) {
    boolean allInserted = true;
    for (Entry entry : entries) {
      if (entry != null && !insertOrUpdate(entry)) {
        allInserted = false;
      }
    }
    return allInserted;
  }

  /** Removes the entry: by its tokens when it has them, else by its value. */
  public boolean remove(Entry entry) {
    return entry.tokens != null
        ? mAccessor.remove(entry.tokens, entry.languageIds, entry.value)
        : mAccessor.remove(entry.value);
  }

  public Entry[] getAllEntries() {
    return mAccessor.exportAllEntries();
  }

  public Entry[] getAllModifiedEntries() {
    return mAccessor.exportAllModifiedEntries();
  }

  /** Marks the given entries as no longer modified, e.g. once they were uploaded. */
  public void setEntriesUnModified(Entry[] entries) {
    for (Entry entry : entries) {
      mAccessor.markAsUnmodified(entry.tokens, entry.languageIds, entry.value);
    }
  }

  @Override
  public boolean persist(String outputFileName) {
    return mAccessor.persist(outputFileName);
  }

  @Override
  public boolean clear() {
    return mAccessor.clear();
  }

  @Override
  public void close() {
    mAccessor.close();
  }

  @Override
  public boolean newEmptyDictionary() {
    return mAccessor.newEmptyDictionary();
  }

  @Override
  public boolean duplicateDictionary() {
    return mAccessor.duplicateDictionary();
  }

  @Override
  public void refreshData() {
    mAccessor.refreshData();
  }

  @Override
  public boolean addCount(String[] tokens, int[] languageIds, String word, int count,
      boolean isTypedWord) {
    return mAccessor.addCount(tokens, languageIds, word, count, isTypedWord);
  }

  @Override
  public boolean remove(String word) {
    return mAccessor.remove(word);
  }

  @Override
  public boolean remove(String[] tokens, int[] languageIds, String word) {
    return mAccessor.remove(tokens, languageIds, word);
  }

  @Override
  public boolean insertOrUpdate(String[] tokens, int[] languageIds, String value, int count,
      boolean isTypedWord, boolean isNormalizedToken) {
    return mAccessor.insertOrUpdate(tokens, languageIds, value, count, isTypedWord,
        isNormalizedToken);
  }

  @Override
  public boolean insertOrUpdate(String word, int count, boolean isTypedWord) {
    return mAccessor.insertOrUpdate(word, count, isTypedWord);
  }

  @Override
  public boolean decreaseCount(String[] tokens, int[] languageIds, String word, int count) {
    return mAccessor.decreaseCount(tokens, languageIds, word, count);
  }

  @Override
  public boolean markAsUnmodified(String[] tokens, int[] languageIds, String word) {
    return mAccessor.markAsUnmodified(tokens, languageIds, word);
  }

  @Override
  public Entry[] exportAllEntries() {
    return mAccessor.exportAllEntries();
  }

  @Override
  public Entry[] exportAllModifiedEntries() {
    return mAccessor.exportAllModifiedEntries();
  }

  @Override
  public int getDictionarySize() {
    return mAccessor.getDictionarySize();
  }

  @Override
  public int getDictionaryCount() {
    return mAccessor.getDictionaryCount();
  }

  @Override
  public long getLastSyncTime() {
    return mAccessor.getLastSyncTime();
  }

  @Override
  public void setLastSyncTime(long time) {
    mAccessor.setLastSyncTime(time);
  }

  @Override
  public boolean compact(int numEntriesToKeep) {
    return mAccessor.compact(numEntriesToKeep);
  }
}
