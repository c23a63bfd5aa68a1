package com.google.android.apps.inputmethod.libs.hmm;

/**
 * Stand-in for the native accessor of a mutable dictionary. It works on the enrolled dictionary
 * that the engines read, until {@link #duplicateDictionary} or {@link #newEmptyDictionary} gives
 * it a working copy of its own; {@link #persist} writes whichever it works on.
 *
 * <p>A typed word ({@code isTypedWord}) is marked modified, i.e. due to be uploaded by the
 * dictionary sync.
 */
final class MutableDictionaryAccessorImpl implements MutableDictionaryAccessorInterface {

  private final String mAccessorId;
  private final MutableDictionary mLiveDictionary;
  private MutableDictionary mDictionary;

  MutableDictionaryAccessorImpl(String accessorId, MutableDictionary liveDictionary) {
    mAccessorId = accessorId;
    mLiveDictionary = liveDictionary;
    mDictionary = liveDictionary;
  }

  private MutableDictionary dictionary() {
    if (mDictionary == null) {
      throw new IllegalStateException("Accessor " + mAccessorId + " is closed");
    }
    return mDictionary;
  }

  @Override
  public boolean persist(String outputFileName) {
    return dictionary().saveTo(outputFileName);
  }

  @Override
  public boolean clear() {
    dictionary().clear();
    return true;
  }

  /** Drops the working copy, if any; the accessor cannot be used afterwards. */
  @Override
  public void close() {
    mDictionary = null;
  }

  @Override
  public boolean newEmptyDictionary() {
    mDictionary = mLiveDictionary.emptyCopy();
    return true;
  }

  @Override
  public boolean duplicateDictionary() {
    mDictionary = mLiveDictionary.copy();
    return true;
  }

  /** Drops the working copy, if any, and reads the enrolled dictionary again from its file. */
  @Override
  public void refreshData() {
    mDictionary = mLiveDictionary;
    mLiveDictionary.reload();
  }

  @Override
  public boolean addCount(String[] tokens, int[] languageIds, String word, int count,
      boolean isTypedWord) {
    return dictionary().addCount(tokens, languageIds, word, count, isTypedWord);
  }

  @Override
  public boolean remove(String word) {
    return dictionary().removeValue(word);
  }

  @Override
  public boolean remove(String[] tokens, int[] languageIds, String word) {
    return dictionary().remove(tokens, word);
  }

  @Override
  public boolean insertOrUpdate(String[] tokens, int[] languageIds, String value, int count,
      boolean isTypedWord, boolean isNormalizedToken) {
    return dictionary().insertOrUpdate(tokens, languageIds, value, count, isTypedWord,
        isNormalizedToken);
  }

  @Override
  public boolean insertOrUpdate(String word, int count, boolean isTypedWord) {
    return dictionary().insertOrUpdate(null, null, word, count, isTypedWord, false);
  }

  @Override
  public boolean decreaseCount(String[] tokens, int[] languageIds, String word, int count) {
    return dictionary().decreaseCount(tokens, word, count);
  }

  @Override
  public boolean markAsUnmodified(String[] tokens, int[] languageIds, String word) {
    return dictionary().markAsUnmodified(tokens, word);
  }

  @Override
  public Entry[] exportAllEntries() {
    return dictionary().export(false);
  }

  @Override
  public Entry[] exportAllModifiedEntries() {
    return dictionary().export(true);
  }

  @Override
  public int getDictionarySize() {
    return dictionary().size();
  }

  @Override
  public int getDictionaryCount() {
    return dictionary().totalCount();
  }

  @Override
  public long getLastSyncTime() {
    return dictionary().getLastSyncTime();
  }

  @Override
  public void setLastSyncTime(long time) {
    dictionary().setLastSyncTime(time);
  }

  @Override
  public boolean compact(int numEntriesToKeep) {
    dictionary().compact(numEntriesToKeep);
    return true;
  }
}
