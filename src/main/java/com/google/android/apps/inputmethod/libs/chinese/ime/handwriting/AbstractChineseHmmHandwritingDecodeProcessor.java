/*
 * Handwriting decode processor that gives each key event first to its recognizer, when one is set,
 * and handles space and delete itself only when the recognizer declines. Activation hooks the
 * recognizer to the inherited HMM engine wrapper and turns reading text off. Resets and
 * composition events are forwarded to the recognizer.
 */
package com.google.android.apps.inputmethod.libs.chinese.ime.handwriting;

import android.view.inputmethod.EditorInfo;
import android.view.KeyEvent;

import com.google.android.apps.inputmethod.libs.chinese.ime.hmm.AbstractHmmChineseDecodeProcessor;
import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.hmm.ConvertedComposingText;

import unnamed.CompletionState;
import unnamed.HandwritingEventHandler;
import unnamed.KeyAction;
import unnamed.KeyEventBuilder;

public abstract class AbstractChineseHmmHandwritingDecodeProcessor
  extends AbstractHmmChineseDecodeProcessor
{
  /**
   * Must be set before onImeActivate, which uses it without a null check.
   */
  public HandwritingEventHandler recognizer = null;
  
  @Override
  protected void onImeActivate(EditorInfo editorInfo)
  {
    super.onImeActivate(editorInfo);
    this.recognizer.onActivate();
    this.recognizer.setHmmEngine(this.mHmmEngineWrapper);
    this.readingTextEnabled = false;
  }
  
  @Override
  protected void onImeDeactivate()
  {
    super.onImeDeactivate();
    this.recognizer.onDeactivate();
  }
  
  @Override
  public boolean isAcceptedByEngine(KeyData keyData)
  {
    return true;
  }
  
  @Override
  protected boolean onHandleEvent(KeyEventBuilder event)
  {
    if ((this.recognizer == null) || (!this.recognizer.handle(event)))
    {
      int handled = 0;
      // Only single-key events are handled here; all others return false.
      if (event.keyData.length == 1) {
        if (event.keyData[0].keyCode == KeyEvent.KEYCODE_SPACE)
        {
          // While composing, space commits the composition; otherwise composing is finished and
          // the space passes to the editor.
          if (isComposing())
          {
            handleKeyAction(KeyAction.SPACE);
            this.recognizer.reset();
            handled = 1;
          }
          else
          {
            finishComposing();
          }
        }
        else if (event.keyData[0].keyCode == KeyEvent.KEYCODE_DEL)
        {
          if (isComposing()) {
            handleKeyActionWithState(KeyAction.FINISH_INPUT, CompletionState.CANCELLED);
          } else if (hasTextCandidates()) {
            resetInternalStates();
            handled = 1;
          } else {
            clearComposingState();
            finishComposing();
          }
        }
        else {
          finishComposing();
        }
      }
      if (handled == 0) {
        return false;
      }
    }
    return true;
  }
  
  @Override
  protected void onResetInternalStates()
  {
    super.onResetInternalStates();
    if (this.recognizer != null) {
      this.recognizer.reset();
    }
  }
  
  @Override
  protected void onCompositionEvent(KeyAction keyAction, CompletionState state, String text)
  {
    if (this.recognizer != null) {
      this.recognizer.onComposingFinished(keyAction, state, text);
    }
  }
  
  @Override
  protected void clearConvertedText(ConvertedComposingText convertedText)
  {
    // Clears the converted text in place: no tokens, no language ids, and not a full match.
    convertedText.tokens = null;
    convertedText.languageIds = null;
    convertedText.isFullMatch = false;
  }
}
