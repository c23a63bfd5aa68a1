package com.google.android.apps.inputmethod.libs.hmm;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the data manager of the native HMM engine: the process-wide set of enrolled
 * mutable dictionaries, each under its data id, and the built-in word tables. Engines and
 * accessors share the enrolled dictionaries, so a word learnt through an accessor is decoded at
 * once.
 */
final class HmmDataStore {

  private static final Map<String, MutableDictionary> DICTIONARIES =
      new HashMap<String, MutableDictionary>();

  private HmmDataStore() {
  }

  /**
   * Enrolls the mutable dictionary kept in the given file under the data id, reading its
   * entries; enrolling an id again reads the file again. A missing file gives an empty
   * dictionary.
   */
  static synchronized boolean enrollMutableDictionary(String dataId, String filePath,
      int dataType, int diffSize) {
    MutableDictionary dictionary = DICTIONARIES.get(dataId);
    if (dictionary == null) {
      dictionary = new MutableDictionary(dataId, filePath, dataType, diffSize);
      DICTIONARIES.put(dataId, dictionary);
    } else {
      dictionary.setSource(filePath, dataType, diffSize);
    }
    return dictionary.reload();
  }

  /** The enrolled dictionary of the data id, or null. */
  static synchronized MutableDictionary getMutableDictionary(String dataId) {
    return DICTIONARIES.get(dataId);
  }

  /** Reads the enrolled dictionary of the data id again from its file. */
  static boolean reloadMutableDictionary(String dataId) {
    MutableDictionary dictionary = getMutableDictionary(dataId);
    return dictionary != null && dictionary.reload();
  }

  /** The built-in word table of the given data file name. */
  static WordTable getWordTable(String name) {
    return WordTable.get(name);
  }
}
