/*
 * Stroke input decoding for Cantonese on top of the primary HMM factory. It builds a stroke engine
 * that uses only the primary user dictionary and has token candidate lists turned off. It provides
 * a user dictionary accessor but no reading dictionary.
 */
package com.google.android.apps.inputmethod.cantonese.ime;

import android.content.Context;

import com.google.android.apps.inputmethod.libs.hmm.AbstractHmmEngineFactory;
import com.google.android.apps.inputmethod.libs.hmm.AbstractHmmEngineFactory.MutableDictionaryType;
import com.google.android.apps.inputmethod.libs.hmm.HmmEngineWrapper;
import com.google.android.apps.inputmethod.libs.hmm.IHmmEngineWrapper;
import com.google.android.apps.inputmethod.libs.hmm.MutableDictionaryAccessorInterface;
import com.google.android.apps.inputmethod.libs.stroke.ime.AbstractHmmChineseStrokeDecodeProcessor;

import unnamed.HmmEngineFactoryProvider;

/**
 * The processor implementation for stroke input in Cantonese.
 */
public class HmmStrokeDecodeProcessor extends AbstractHmmChineseStrokeDecodeProcessor {

  @Override
  protected MutableDictionaryAccessorInterface createUserDictionaryAccessor(Context context) {
    return HmmEngineFactoryProvider.getInstance(context).createMutableDictionaryAccessor(
        MutableDictionaryType.USER_DICTIONARY);
  }

  @Override
  protected MutableDictionaryAccessorInterface createReadingDictionaryAccessor(Context context) {
    // Callers get null here, so they have no reading dictionary for stroke input.
    return null;  // Not supported.
  }

  @Override
  protected int getDecoderType() {
    return 2;
  }

  @Override
  protected int getCandidateLimit() {
    // One candidate with segmentation enabled, two without, which is fewer than the other
    // Cantonese processors allow.
    return isSegmentationEnabled() ? 1 : 2;
  }

  @Override
  protected IHmmEngineWrapper createHmmEngineWrapper() {
    // Each call creates a fresh stroke engine from the primary factory.
    IHmmEngineWrapper engineWrapper = new HmmEngineWrapper(
        HmmEngineFactoryProvider.getInstance(mContext).createStrokeEngine());
    // Appends new data id.
    engineWrapper.addUserDictionaryDataId(HmmEngineFactoryProvider.getInstance(mContext)
        .getMutableDictionaryFileName(MutableDictionaryType.USER_DICTIONARY));
    // Token candidate lists are turned off, as in handwriting.
    engineWrapper.setTokenCandidateListEnabled(false);

    return engineWrapper;
  }

  @Override
  protected AbstractHmmEngineFactory getHmmEngineFactory() {
    return HmmEngineFactoryProvider.getInstance(mContext);
  }
}
