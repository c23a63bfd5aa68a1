package com.google.android.apps.inputmethod.libs.hmm;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Per-language factory of HMM engines and of the accessors of the language's mutable
 * dictionaries. It enrolls the dictionary files with the engine data, reloads a dictionary when
 * told that its file changed, and passes the news on to the registered listeners.
 */
public abstract class AbstractHmmEngineFactory {

  /** The mutable dictionaries a language may have. */
  public enum MutableDictionaryType {
    USER_DICTIONARY,
    CONTACTS_DICTIONARY,
    NEW_WORDS_DICTIONARY,
    SHORTCUTS_DICTIONARY,
  }

  /** Told when the data of a mutable dictionary of the factory changed. */
  public interface OnDataChangedListener {
    void onDataChanged();
  }

  /** The engine data type of a mutable dictionary. */
  protected static final int MUTABLE_DICTIONARY_DATA_TYPE = 2;

  protected final Context mContext;

  private final CopyOnWriteArrayList<OnDataChangedListener> mDataChangedListeners =
      new CopyOnWriteArrayList<OnDataChangedListener>();

  private boolean mInitialized;

  protected AbstractHmmEngineFactory(Context context) {
    mContext = context.getApplicationContext();
  }

  /**
   * The file name of the given mutable dictionary, under the application's files directory; null
   * when the language has no such dictionary. The name also identifies the dictionary's data in
   * the engines.
   */
  public abstract String getMutableDictionaryFileName(MutableDictionaryType type);

  /** The file name of the built-in data bundle of the language. */
  public abstract String getDataBundleLibraryFileName();

  /** Creates an engine; the wrapper that gets it closes it. */
  public abstract HmmEngineInterface createEngine();

  /** The engine this factory decodes with: a new one each time, as from {@link #createEngine}. */
  public HmmEngineInterface getEngine() {
    return createEngine();
  }

  /**
   * Enrolls the mutable dictionaries of the language from their files. Runs once; the factory
   * calls it itself before handing out engines or accessors.
   */
  public synchronized void initialize() {
    if (mInitialized) {
      return;
    }
    for (MutableDictionaryType type : MutableDictionaryType.values()) {
      String fileName = getMutableDictionaryFileName(type);
      if (fileName != null) {
        enrollMutableDictionary(mContext, fileName, MUTABLE_DICTIONARY_DATA_TYPE, 0);
      }
    }
    mInitialized = true;
  }

  /**
   * Enrolls the mutable dictionary file of the given name, under the application's files
   * directory, with the engine data. A file that does not exist yet gives an empty dictionary.
   *
   * @param dataType the engine data type of the dictionary
   * @param diffSize the diff size setting of the dictionary, kept with its data
   */
  public void enrollMutableDictionary(Context context, String dictName, int dataType,
      int diffSize) {
    HmmDataStore.enrollMutableDictionary(dictName,
        context.getFileStreamPath(dictName).getAbsolutePath(), dataType, diffSize);
  }

  /**
   * Creates an accessor of the given mutable dictionary of the language, or returns null when
   * the language has no such dictionary.
   */
  public MutableDictionaryAccessorInterface createMutableDictionaryAccessor(
      MutableDictionaryType type) {
    String fileName = getMutableDictionaryFileName(type);
    if (fileName == null) {
      return null;
    }
    initialize();
    return createMutableDictionaryAccessor(fileName, fileName);
  }

  /**
   * Creates an accessor, named accessorId, of the enrolled mutable dictionary dictName; null when
   * no dictionary of that name is enrolled.
   */
  public MutableDictionaryAccessorInterface createMutableDictionaryAccessor(String accessorId,
      String dictName) {
    MutableDictionary dictionary = HmmDataStore.getMutableDictionary(dictName);
    return dictionary == null ? null : new MutableDictionaryAccessorImpl(accessorId, dictionary);
  }

  /**
   * Reloads the given mutable dictionary from its file, which was just written, and tells the
   * listeners.
   */
  public void notifyMutableDictionaryDataChanged(MutableDictionaryType type) {
    String fileName = getMutableDictionaryFileName(type);
    if (fileName != null) {
      initialize();
      HmmDataStore.reloadMutableDictionary(fileName);
    }
    for (OnDataChangedListener listener : mDataChangedListeners) {
      listener.onDataChanged();
    }
  }

  /** Adds a listener; one added twice is told twice. */
  public void registerDataChangedListener(OnDataChangedListener listener) {
    mDataChangedListeners.add(listener);
  }

  public void unregisterDataChangedListener(OnDataChangedListener listener) {
    mDataChangedListeners.remove(listener);
  }

  /**
   * Creates an engine over the given word table and the data of the given mutable dictionaries,
   * in that order of data sources. Null ids, of dictionaries the language lacks, are left out.
   */
  protected HmmEngineInterface createEngine(String wordTableName, String... dataIds) {
    initialize();
    return new HmmEngineImpl(HmmDataStore.getWordTable(wordTableName), dataIds);
  }
}
