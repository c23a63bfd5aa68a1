package com.google.android.apps.inputmethod.cantonese.ime;

import com.google.android.apps.inputmethod.libs.cangjie.ime.AbstractCangjieDecodeProcessor;
import com.google.android.apps.inputmethod.libs.hmm.AbstractHmmEngineFactory;
import com.google.android.apps.inputmethod.libs.hmm.HmmEngineWrapper;
import com.google.android.apps.inputmethod.libs.hmm.IHmmEngineWrapper;

import unnamed.HmmEngineFactoryProvider;

/**
 * The processor implementation for Chinese Cangjie in Cantonese
 */
public class CantoneseCangjieDecodeProcessor extends AbstractCangjieDecodeProcessor {

  /**
   * Both this factory and the engine of createHmmEngine come from HmmEngineFactoryProvider.
   */
  @Override
  protected AbstractHmmEngineFactory getHmmEngineFactory() {
    return createEngineFactory();
  }

  @Override
  protected IHmmEngineWrapper createHmmEngine() {
    return new HmmEngineWrapper(
        HmmEngineFactoryProvider.getInstance(mContext).createEngine());
  }

  @Override
  protected int getDecoderType() {
    return 3;
  }

  @Override
  protected int getCandidateLimit() {
    // With segmentation on, 1 candidate is allowed; otherwise 3.
    return isSegmentationEnabled() ? 1 : 3;
  }

  @Override
  protected AbstractHmmEngineFactory createEngineFactory() {
    return HmmEngineFactoryProvider.getInstance(mContext);
  }
}
