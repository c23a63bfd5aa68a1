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
  public boolean isAcceptedByEngine(KeyData paramKeyData)
  {
    return true;
  }
  
  @Override
  protected boolean onHandleEvent(KeyEventBuilder paramKeyEventBuilder)
  {
    boolean bool = false;
    if ((this.recognizer == null) || (!this.recognizer.handle(paramKeyEventBuilder)))
    {
      int i = 0;
      if (paramKeyEventBuilder.keyData.length == 1) {
        if (paramKeyEventBuilder.keyData[0].keyCode == KeyEvent.KEYCODE_SPACE)
        {
          if (isComposing())
          {
            handleKeyAction(KeyAction.SPACE);
            this.recognizer.reset();
            i = 1;
          }
          else
          {
            finishComposing();
          }
        }
        else if (paramKeyEventBuilder.keyData[0].keyCode == KeyEvent.KEYCODE_DEL)
        {
          if (isComposing()) {
            handleKeyActionWithState(KeyAction.FINISH_INPUT, CompletionState.CANCELLED);
          } else if (hasTextCandidates()) {
            resetInternalStates();
            i = 1;
          } else {
            clearComposingState();
            finishComposing();
          }
        }
        else {
          finishComposing();
        }
      }
      if (i == 0) {
        return bool;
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
  protected void onCompositionEvent(KeyAction paramKeyAction, CompletionState paramCompletionState, String paramString)
  {
    if (this.recognizer != null) {
      this.recognizer.onComposingFinished(paramKeyAction, paramCompletionState, paramString);
    }
  }
  
  @Override
  protected void clearConvertedText(ConvertedComposingText paramConvertedComposingText)
  {
    paramConvertedComposingText.tokens = null;
    paramConvertedComposingText.languageIds = null;
    paramConvertedComposingText.isFullMatch = false;
  }
}
