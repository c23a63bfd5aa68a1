/*
 * Declares the operations on a mutable, persisted dictionary whose entries pair token and
 * language-id arrays with a value and a count, plus a flat Entry record used to export them. In
 * the shown code, callers create or duplicate a dictionary, change it with the add, insert,
 * decrease and remove calls, and then persist and close it.
 */
package com.google.android.apps.inputmethod.libs.hmm;

public interface MutableDictionaryAccessorInterface {

  static class Entry {
    /**
     * The constructor does not check that tokenExpansionType is one of these three values.
     */
    public static final int NO_EXPANSION = 0;
    public static final int PARTIAL_EXPANSION = 1;
    public static final int FULL_EXPANSION = 2;

    /**
     * tokens and languageIds keep the caller's array references without copying, so later writes
     * to those arrays show through the entry.
     */
    public final String[] tokens;
    public final int[] languageIds;
    public final String value;
    public final int count;
    public final boolean isModified;
    public final boolean isNormalizedToken;
    public final int tokenExpansionType;

    public Entry(String[] tokens, int[] languageIds, String value, int count, boolean isModified,
        boolean isNormalizedToken, int tokenExpansionType) {
      this.tokens = tokens;
      this.languageIds = languageIds;
      this.value = value;
      this.count = count;
      this.isModified = isModified;
      this.isNormalizedToken = isNormalizedToken;
      this.tokenExpansionType = tokenExpansionType;
    }
  }

  boolean persist(String outputFileName);

  boolean clear();

  void close();

  boolean newEmptyDictionary();

  boolean duplicateDictionary();

  void refreshData();

  boolean addCount(
      String tokens[], int[] languageIds, String word, int count, boolean isTypedWord);

  boolean remove(String word);

  boolean remove(String[] tokens, int[] languageIds, String word);

  boolean insertOrUpdate(String[] tokens, int[] languageIds, String value, int count,
      boolean isTypedWord, boolean isNormalizedToken);

  boolean insertOrUpdate(String word, int count, boolean isTypedWord);

  boolean decreaseCount(String[] tokens, int[] languageIds, String word, int count);

  boolean markAsUnmodified(String tokens[], int[] languageIds, String word);

  Entry[] exportAllEntries();

  Entry[] exportAllModifiedEntries();

  int getDictionarySize();

  int getDictionaryCount();

  long getLastSyncTime();

  void setLastSyncTime(long time);

  boolean compact(int numEntriesToKeep);
}
