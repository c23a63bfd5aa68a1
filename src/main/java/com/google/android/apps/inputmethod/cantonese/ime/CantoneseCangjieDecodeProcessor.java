/*
 * Cangjie decoding for Cantonese, with engines built from the primary HMM factory provider and a
 * fixed decoder type.
 */
package com.google.android.apps.inputmethod.cantonese.ime;

import com.google.android.apps.inputmethod.libs.cangjie.ime.AbstractCangjieDecodeProcessor;
import com.google.android.apps.inputmethod.libs.hmm.AbstractHmmEngineFactory;
import com.google.android.apps.inputmethod.libs.hmm.HmmEngineWrapper;
import com.google.android.apps.inputmethod.libs.hmm.IHmmEngineWrapper;

import unnamed.HmmEngineFactories;
import unnamed.HmmEngineFactoryProvider;

/**
 * The processor implementation for Chinese Cangjie in Cantonese
 */
public class CantoneseCangjieDecodeProcessor extends AbstractCangjieDecodeProcessor {

  /**
   * Returns a new lookup through createEngineFactory on each call, so both methods yield the
   * HmmEngineFactories instance and not HmmEngineFactoryProvider.
   */
  @Override
  protected AbstractHmmEngineFactory getHmmEngineFactory() {
    return createEngineFactory();
  }

  @Override
  protected IHmmEngineWrapper createHmmEngine() {
    // The engine itself comes from HmmEngineFactoryProvider, a different source than the factory
    // returned above.
    return new HmmEngineWrapper(
        HmmEngineFactoryProvider.getInstance(mContext).createEngine());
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
  protected AbstractHmmEngineFactory createEngineFactory() {
    return HmmEngineFactories.getInstance(mContext);
  }
}
