package unnamed;

import android.content.Context;

import com.google.android.apps.inputmethod.libs.hmm.AbstractHmmEngineFactory;
import com.google.android.apps.inputmethod.libs.hmm.HmmEngineInterface;

/**
 * The engine factory of Cangjie input: engines over the Cangjie code data. Its mutable
 * dictionaries are those of the Cantonese factory, which enrolls and saves them and tells of
 * their changes.
 */
public final class CangjieEngineFactory extends AbstractHmmEngineFactory {

  private static final String CANGJIE_WORD_TABLE = "cangjie_words.tsv";

  private static CangjieEngineFactory instance;

  private CangjieEngineFactory(Context context) {
    super(context);
  }

  public static synchronized CangjieEngineFactory getInstance(Context context) {
    if (instance == null) {
      instance = new CangjieEngineFactory(context);
    }
    return instance;
  }

  @Override
  public String getMutableDictionaryFileName(MutableDictionaryType type) {
    return HmmEngineFactoryProvider.getInstance(mContext).getMutableDictionaryFileName(type);
  }

  /** Has the Cantonese factory enroll the dictionaries, so they are read only once. */
  @Override
  public void initialize() {
    HmmEngineFactoryProvider.getInstance(mContext).initialize();
  }

  @Override
  public void registerDataChangedListener(OnDataChangedListener listener) {
    HmmEngineFactoryProvider.getInstance(mContext).registerDataChangedListener(listener);
  }

  @Override
  public void unregisterDataChangedListener(OnDataChangedListener listener) {
    HmmEngineFactoryProvider.getInstance(mContext).unregisterDataChangedListener(listener);
  }

  @Override
  public String getDataBundleLibraryFileName() {
    return CANGJIE_WORD_TABLE;
  }

  @Override
  public HmmEngineInterface createEngine() {
    return createEngine(CANGJIE_WORD_TABLE,
        getMutableDictionaryFileName(MutableDictionaryType.USER_DICTIONARY));
  }
}
