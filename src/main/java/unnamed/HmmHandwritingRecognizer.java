package unnamed;

import android.content.Context;

import com.google.android.apps.inputmethod.libs.framework.core.IUserMetrics;
import com.google.android.apps.inputmethod.libs.framework.ime.ISpecialEventHandler;

/**
 * Handwriting recognizer of the Cantonese handwriting keyboard: the Chinese handwriting model
 * ({@link AbstractHwrZhEngine}) reads the strokes, and its lattice is decoded by the HMM engine
 * set with {@link #setHmmEngine}.
 */
public class HmmHandwritingRecognizer extends AbstractHwrZhEngine {

  /** The language of the subtype of this input method (zh_HK), as a BCP 47 tag. */
  private static final String LANGUAGE_TAG = "zh-HK";

  /** The recognizer type: the Chinese handwriting recognizer of the hwr_zh model. */
  private static final String RECOGNIZER_TYPE = "hwr_zh";

  public HmmHandwritingRecognizer(
      Context context, ISpecialEventHandler.Delegate delegate, IUserMetrics userMetrics) {
    super(context, delegate, userMetrics);
  }

  @Override
  public String getRecognizerType() {
    return RECOGNIZER_TYPE;
  }

  @Override
  public String getLanguageTag() {
    return LANGUAGE_TAG;
  }
}
