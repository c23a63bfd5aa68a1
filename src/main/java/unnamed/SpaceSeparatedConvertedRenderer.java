package unnamed;

import com.google.android.apps.inputmethod.libs.hmm.AbstractConvertedComposingTextRenderer;

/**
 * A basic implementation of
 * {@code AbstractConvertedComposingTextRenderer}, which inserts a space
 * between an adjacent pair of segments if both are in English.
 */
public final class SpaceSeparatedConvertedRenderer
    extends AbstractConvertedComposingTextRenderer {
  /**
   * Only two adjacent English (language 0) segments get a space; every other pair gets null.
   */
  @Override
  protected String getSeparatorBetweenSegments(int prevTargetLanguage,
      int targetLanguage) {
    return prevTargetLanguage == 0 && targetLanguage == 0 ? " " : null;
  }
}
