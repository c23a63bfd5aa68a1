package unnamed;

import android.content.Context;

import com.google.android.apps.inputmethod.libs.hmm.AbstractHmmEngineFactory;
import com.google.android.apps.inputmethod.libs.hmm.HmmEngineInterface;

/**
 * The engine factory of English: engines over the English word data, with a user dictionary and
 * a dictionary of the shortcuts and words of the Android user dictionary.
 */
public final class EnglishHmmEngineFactory extends AbstractHmmEngineFactory {

  private static final String ENGLISH_WORD_TABLE = "english_words.tsv";
  private static final String USER_DICTIONARY_FILE = "en_user_dict";
  private static final String SHORTCUTS_DICTIONARY_FILE = "en_shortcuts_dict";

  private static EnglishHmmEngineFactory instance;

  private EnglishHmmEngineFactory(Context context) {
    super(context);
  }

  public static synchronized EnglishHmmEngineFactory getInstance(Context context) {
    if (instance == null) {
      instance = new EnglishHmmEngineFactory(context);
    }
    return instance;
  }

  /** The same as {@link #getInstance}. */
  public static EnglishHmmEngineFactory get(Context context) {
    return getInstance(context);
  }

  @Override
  public String getMutableDictionaryFileName(MutableDictionaryType type) {
    switch (type) {
      case USER_DICTIONARY:
        return USER_DICTIONARY_FILE;
      case SHORTCUTS_DICTIONARY:
        return SHORTCUTS_DICTIONARY_FILE;
      default:
        return null;
    }
  }

  @Override
  public String getDataBundleLibraryFileName() {
    return ENGLISH_WORD_TABLE;
  }

  @Override
  public HmmEngineInterface createEngine() {
    return createEngine(ENGLISH_WORD_TABLE, USER_DICTIONARY_FILE, SHORTCUTS_DICTIONARY_FILE);
  }

  /** The engine of 12-key input, whose keys come as groups of letters; as {@link #createEngine}. */
  public HmmEngineInterface createT9Engine() {
    return createEngine();
  }

  /** A new engine, as {@link #createEngine}. */
  public HmmEngineInterface getEngineInterface() {
    return createEngine();
  }
}
