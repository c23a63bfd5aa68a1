package unnamed;

import android.content.Context;

import com.google.android.apps.inputmethod.libs.hmm.AbstractHmmEngineFactory;
import com.google.android.apps.inputmethod.libs.hmm.HmmEngineInterface;
import com.google.android.apps.inputmethod.libs.hmm.MutableDictionaryAccessorInterface;

/**
 * The engine factory of Cantonese: Jyutping, stroke and handwriting engines over the Cantonese
 * data, with a user dictionary, a contacts dictionary and a reading dictionary. The Jyutping
 * engine also decodes with the words of the secondary (English) user dictionary.
 */
public final class CantoneseEngineFactory extends AbstractHmmEngineFactory {

  private static final String JYUTPING_WORD_TABLE = "jyutping_words.tsv";
  private static final String STROKE_WORD_TABLE = "stroke_words.tsv";

  private static final String USER_DICTIONARY_FILE = "yue_user_dict";
  private static final String CONTACTS_DICTIONARY_FILE = "yue_contacts_dict";
  private static final String READING_DICTIONARY_FILE = "yue_reading_dict";

  private static CantoneseEngineFactory instance;

  private boolean mReadingDictionaryEnrolled;

  private CantoneseEngineFactory(Context context) {
    super(context);
  }

  public static synchronized CantoneseEngineFactory getInstance(Context context) {
    if (instance == null) {
      instance = new CantoneseEngineFactory(context);
    }
    return instance;
  }

  @Override
  public String getMutableDictionaryFileName(MutableDictionaryType type) {
    switch (type) {
      case USER_DICTIONARY:
        return USER_DICTIONARY_FILE;
      case CONTACTS_DICTIONARY:
        return CONTACTS_DICTIONARY_FILE;
      default:
        return null;
    }
  }

  @Override
  public String getDataBundleLibraryFileName() {
    return JYUTPING_WORD_TABLE;
  }

  /** Also enrolls the reading dictionary. */
  @Override
  public synchronized void initialize() {
    super.initialize();
    if (!mReadingDictionaryEnrolled) {
      enrollMutableDictionary(mContext, READING_DICTIONARY_FILE, MUTABLE_DICTIONARY_DATA_TYPE, 0);
      mReadingDictionaryEnrolled = true;
    }
  }

  /** The Jyutping engine. */
  @Override
  public HmmEngineInterface createEngine() {
    return createEngine(JYUTPING_WORD_TABLE, USER_DICTIONARY_FILE, CONTACTS_DICTIONARY_FILE,
        READING_DICTIONARY_FILE, secondaryUserDictionary());
  }

  public HmmEngineInterface createStrokeEngine() {
    return createEngine(STROKE_WORD_TABLE, USER_DICTIONARY_FILE);
  }

  /** The engine that decodes handwriting lattices, over the words of the Jyutping data. */
  public HmmEngineInterface createHandwritingEngine() {
    return createEngine(JYUTPING_WORD_TABLE, USER_DICTIONARY_FILE);
  }

  /** The accessor of the dictionary of learnt readings. */
  public MutableDictionaryAccessorInterface createReadingDictionaryAccessor() {
    initialize();
    return createMutableDictionaryAccessor(READING_DICTIONARY_FILE, READING_DICTIONARY_FILE);
  }

  private String secondaryUserDictionary() {
    AbstractHmmEngineFactory secondary = SecondaryEngineFactoryProvider.getInstance(mContext);
    secondary.initialize();
    return secondary.getMutableDictionaryFileName(MutableDictionaryType.USER_DICTIONARY);
  }
}
