/*
 * Cantonese handwriting decoding on top of the primary HMM factory. initialize runs the base setup
 * and then creates an HMM handwriting recognizer bound to this processor. The engine wrapper uses
 * the factory's handwriting engine and the primary user dictionary only, with token candidate
 * lists turned off. Dictionary accessors and the engine factory all come from the same primary
 * provider.
 */
package com.google.android.apps.inputmethod.cantonese.ime;

import android.content.Context;

import com.google.android.apps.inputmethod.libs.chinese.ime.handwriting.AbstractChineseHmmHandwritingDecodeProcessor;
import com.google.android.apps.inputmethod.libs.framework.ime.IImeProcessorDelegate;
import com.google.android.apps.inputmethod.libs.hmm.AbstractHmmEngineFactory;
import com.google.android.apps.inputmethod.libs.hmm.AbstractHmmEngineFactory.MutableDictionaryType;
import com.google.android.apps.inputmethod.libs.hmm.HmmEngineWrapper;
import com.google.android.apps.inputmethod.libs.hmm.IHmmEngineWrapper;
import com.google.android.apps.inputmethod.libs.hmm.MutableDictionaryAccessorInterface;

import unnamed.HmmEngineFactoryProvider;
import unnamed.HmmHandwritingRecognizer;
import unnamed.ImeKeyConfig;

/**
 * HMM handwriting implementation in Cantonese.
 */
public class CantoneseHmmHandwritingDecodeProcessor
    extends AbstractChineseHmmHandwritingDecodeProcessor {

  @Override
  public void initialize(
      Context context, IImeProcessorDelegate imeProcessorDelegate, ImeKeyConfig imeKeyConfig) {
    super.initialize(context, imeProcessorDelegate, imeKeyConfig);

    // The recognizer is created only after the base initialization, and it receives this processor
    // as well as mContext and mUserMetrics.
    recognizer = new HmmHandwritingRecognizer(mContext, this, mUserMetrics);
  }

  @Override
  protected MutableDictionaryAccessorInterface createUserDictionaryAccessor(Context context) {
    return HmmEngineFactoryProvider.getInstance(context).createMutableDictionaryAccessor(
        MutableDictionaryType.USER_DICTIONARY);
  }

  @Override
  protected MutableDictionaryAccessorInterface createReadingDictionaryAccessor(Context context) {
    return HmmEngineFactoryProvider.getInstance(context).createReadingDictionaryAccessor();
  }

  @Override
  protected int getDecoderType() {
    return 3;
  }

  @Override
  protected int getCandidateLimit() {
    // One candidate with segmentation enabled, three without.
    return isSegmentationEnabled() ? 1 : 3;
  }

  @Override
  protected IHmmEngineWrapper createHmmEngineWrapper() {
    // Unlike the Latin HMM processor, only the primary user dictionary is added here, and the
    // secondary one is left out.
    IHmmEngineWrapper engineWrapper = new HmmEngineWrapper(
        HmmEngineFactoryProvider.getInstance(mContext).createHandwritingEngine());
    // Appends new data id.
    engineWrapper.addUserDictionaryDataId(HmmEngineFactoryProvider.getInstance(mContext)
        .getMutableDictionaryFileName(MutableDictionaryType.USER_DICTIONARY));
    // Token candidate lists are turned off for handwriting results.
    engineWrapper.setTokenCandidateListEnabled(false);

    return engineWrapper;
  }

  @Override
  protected AbstractHmmEngineFactory getHmmEngineFactory() {
    return HmmEngineFactoryProvider.getInstance(mContext);
  }
}
