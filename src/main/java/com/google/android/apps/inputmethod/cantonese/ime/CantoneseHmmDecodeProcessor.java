/*
 * Decodes Latin key input into Cantonese through the primary HMM engine. The engine wrapper
 * consults the user dictionaries of both the primary and the secondary factory. onHandleEvent
 * routes each key event to delete, space, enter, syllable-separator, special-key, engine or
 * fallback handling. Dictionary accessors come from the primary factory.
 */
package com.google.android.apps.inputmethod.cantonese.ime;

import android.content.Context;
import android.view.KeyEvent;

import com.google.android.apps.inputmethod.libs.chinese.ime.hmm.AbstractHmmChineseDecodeProcessor;
import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.hmm.AbstractHmmEngineFactory;
import com.google.android.apps.inputmethod.libs.hmm.AbstractHmmEngineFactory.MutableDictionaryType;
import com.google.android.apps.inputmethod.libs.hmm.HmmEngineWrapper;
import com.google.android.apps.inputmethod.libs.hmm.IHmmEngineWrapper;
import com.google.android.apps.inputmethod.libs.hmm.MutableDictionaryAccessorInterface;

import unnamed.CompletionState;
import unnamed.DecodeKeyFilter;
import unnamed.HmmEngineFactoryProvider;
import unnamed.KeyAction;
import unnamed.KeyEventBuilder;
import unnamed.SecondaryEngineFactoryProvider;

/**
 * The HMM processor implementation in Cantonese.
 */
public class CantoneseHmmDecodeProcessor extends AbstractHmmChineseDecodeProcessor {

  @Override
  protected IHmmEngineWrapper createHmmEngineWrapper() {
    // A new wrapper is created on each call, and it holds a fresh engine from the primary factory.
    IHmmEngineWrapper engineWrapper = new HmmEngineWrapper(
        HmmEngineFactoryProvider.getInstance(mContext).createEngine());
    // Appends new data id.
    engineWrapper.addUserDictionaryDataId(HmmEngineFactoryProvider.getInstance(mContext)
        .getMutableDictionaryFileName(MutableDictionaryType.USER_DICTIONARY));
    // The secondary factory's user dictionary is added after the primary one, so words from both
    // are available to this decoder.
    engineWrapper.addUserDictionaryDataId(SecondaryEngineFactoryProvider.getInstance(mContext)
        .getMutableDictionaryFileName(MutableDictionaryType.USER_DICTIONARY));

    return engineWrapper;
  }

  @Override
  protected AbstractHmmEngineFactory getHmmEngineFactory() {
    return HmmEngineFactoryProvider.getInstance(mContext);
  }

  @Override
  public boolean isAcceptedByEngine(KeyData keyData) {
    // Only keys that the Latin decode filter accepts go to the engine; all other keys need
    // separate handling in onHandleEvent.
    return DecodeKeyFilter.isLatinDecodeKey(keyData);
  }

  @Override
  protected boolean onHandleEvent(KeyEventBuilder keyEventBuilder) {
    // Only the first key in the builder is examined.
    KeyData keyData = keyEventBuilder.keyData[0];
    boolean updated = false;
    switch (keyData.keyCode) {
      case KeyEvent.KEYCODE_DEL:
        // Delete leaves mPendingKeyAction untouched, unlike the other cases.
        updated = handleDelete();
        break;
      case KeyEvent.KEYCODE_SPACE:
        mPendingKeyAction = null;
        // If space changes nothing, the internal state is reset so no stale composing state is
        // left over.
        updated = handleKeyAction(KeyAction.SPACE);
        if (!updated) {
          resetInternalStates();
        }
        break;
      case KeyEvent.KEYCODE_ENTER:
        mPendingKeyAction = null;
        // Enter is handled with the COMMITTED completion state and, like space, resets the
        // internal state when nothing was updated.
        updated = handleKeyActionWithState(KeyAction.ENTER, CompletionState.COMMITTED);
        if (!updated) {
          resetInternalStates();
        }
        break;
      default:
        mPendingKeyAction = null;
        // An apostrophe separates syllables while composing; otherwise it goes to the editor.
        if (matchesKey(keyData, "'")) {
          updated = handleTokenSeparator();
        } else if (handleSpecialKey(keyData)) {
          updated = true;
        } else if (isAcceptedByEngine(keyData)) {
          updated = handleKeyEvent(keyEventBuilder);
        } else {
          updated = handleOtherKey(keyData);
        }
        break;
    }
    // Returns the chosen handler's result; false means this processor made no update for the
    // event.
    return updated;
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
}
