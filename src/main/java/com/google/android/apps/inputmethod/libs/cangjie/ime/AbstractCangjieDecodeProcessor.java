/*
 * Cangjie decode processor for the HMM Chinese pipeline. Lowercase letter keys go to the engine,
 * while delete, space, enter and other keys take their own paths that commit, reset or pass the
 * key on. A second engine wrapper, recreated on each activation and closed on deactivation or
 * close, only computes predictions from text composed in the inherited wrapper. Reading text is
 * turned off.
 */
package com.google.android.apps.inputmethod.libs.cangjie.ime;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import com.google.android.apps.inputmethod.libs.chinese.ime.hmm.AbstractHmmChineseDecodeProcessor;
import com.google.android.apps.inputmethod.libs.framework.core.IStringConverter;
import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.hmm.AbstractComposingTextRenderer;
import com.google.android.apps.inputmethod.libs.hmm.AbstractHmmEngineFactory;
import com.google.android.apps.inputmethod.libs.hmm.HmmEngineWrapper;
import com.google.android.apps.inputmethod.libs.hmm.IHmmComposingTextRenderer;
import com.google.android.apps.inputmethod.libs.hmm.IHmmEngineWrapper;
import com.google.android.apps.inputmethod.libs.hmm.MutableDictionaryAccessorInterface;

import java.util.List;
import java.util.regex.Pattern;

import unnamed.DecodeKeyFilter;
import unnamed.EmptyStringConverter;
import unnamed.KeyAction;
import unnamed.KeyEventBuilder;
import unnamed.StrokeCodeConverter;

public abstract class AbstractCangjieDecodeProcessor
  extends AbstractHmmChineseDecodeProcessor
{
  /**
   * Only whole runs of lowercase ASCII letters reach the engine: "abc" matches, but "Ab" and "a1"
   * do not.
   */
  private static final Pattern letterPattern = Pattern.compile("[a-z]+");
  /**
   * Used only for predictions; it is null before activation and after closeEngine.
   */
  private IHmmEngineWrapper engineWrapper;
  private final IStringConverter stringConverter = new StrokeCodeConverter();
  
  protected abstract IHmmEngineWrapper createHmmEngine();
  
  protected abstract AbstractHmmEngineFactory createEngineFactory();
  
  @Override
  protected AbstractHmmEngineFactory getHmmEngineFactory()
  {
    return createEngineFactory();
  }
  
  @Override
  protected void onImeActivate(EditorInfo editorInfo)
  {
    super.onImeActivate(editorInfo);
    closeEngine();
    // Closing first drops any wrapper left over from a previous activation before it is replaced.
    this.engineWrapper = createHmmEngine();
    this.engineWrapper.setDelegate(this);
  }
  
  @Override
  protected void onImeDeactivate()
  {
    super.onImeDeactivate();
    closeEngine();
  }
  
  @Override
  protected void onImeClosed()
  {
    super.onImeClosed();
    closeEngine();
  }
  
  @Override
  protected AbstractComposingTextRenderer createComposingTextRenderer()
  {
    // Composing text shows both tokens and raw input units through the stroke code converter.
    return super.createComposingTextRenderer().setTokenConverter(this.stringConverter).setInputUnitConverter(this.stringConverter);
  }
  
  @Override
  protected AbstractComposingTextRenderer createReadingTextRenderer()
  {
    // Reading text converts tokens but renders input units as empty.
    return super.createReadingTextRenderer().setTokenConverter(this.stringConverter).setInputUnitConverter(new EmptyStringConverter());
  }
  
  @Override
  protected boolean onHandleEvent(KeyEventBuilder event)
  {
    boolean handled = false;
    KeyData keyData = event.keyData[0];
    if (isAcceptedByEngine(keyData)) {
      handled = handleKeyEvent(event);
    } else {
      // A pending key action survives only delete presses; any other key the engine rejects
      // discards it.
      if (keyData.keyCode != KeyEvent.KEYCODE_DEL) {
        this.mPendingKeyAction = null;
      }
      switch (keyData.keyCode)
      {
      case KeyEvent.KEYCODE_DEL: 
        handled = handleDelete();
        break;
      case KeyEvent.KEYCODE_SPACE: 
        handled = commitOnSpace();
        break;
      case KeyEvent.KEYCODE_ENTER: 
        // While composing, enter is consumed as an ENTER action; otherwise state is reset and
        // returning false lets the editor receive the enter.
        if (isComposing()) {
          handleKeyAction(KeyAction.ENTER);
          handled = true;
        } else {
          resetInternalStates();
          handled = false;
        }
        break;
      default: 
        // The key counts as handled if either the special-key handler or the other-key handler
        // accepts it.
        if ((!handleSpecialKey(keyData)) && (!handleOtherKey(keyData))) {
          handled = false;
        } else {
          handled = true;
        }
        break;
      }
    }
    return handled;
  }
  
  protected boolean commitOnSpace()
  {
    // If the SPACE action is not consumed, state is reset and returning false lets the space reach
    // the editor.
    if (handleKeyAction(KeyAction.SPACE)) {
      return true;
    }
    resetInternalStates();
    
    return false;
  }
  
  private void closeEngine()
  {
    if (engineWrapper != null)
    {
      engineWrapper.close();
      engineWrapper = null;
    }
  }
  
  @Override
  protected IHmmEngineWrapper createHmmEngineWrapper()
  {
    // Built from the engine of the subclass factory, with the user dictionary attached and the
    // token candidate list turned off.
    IHmmEngineWrapper engineWrapper = new HmmEngineWrapper(createEngineFactory().getEngine());
    engineWrapper.addUserDictionaryDataId(createEngineFactory().getMutableDictionaryFileName(AbstractHmmEngineFactory.MutableDictionaryType.USER_DICTIONARY));
    engineWrapper.setTokenCandidateListEnabled(false);
    return engineWrapper;
  }
  
  @Override
  public boolean isAcceptedByEngine(KeyData keyData)
  {
    return (DecodeKeyFilter.isDecodeKey(keyData)) && (letterPattern.matcher((String)keyData.data).matches());
  }
  
  @Override
  protected boolean isAutoCommitEnabled(boolean autoCommitEnabled)
  {
    // The argument is ignored, so auto-commit is always on.
    return true;
  }
  
  @Override
  protected MutableDictionaryAccessorInterface createReadingDictionaryAccessor(Context context)
  {
    // There is no reading dictionary accessor, which matches the null reading renderer and the
    // absence of reading candidates below.
    return null;
  }
  
  @Override
  protected MutableDictionaryAccessorInterface createUserDictionaryAccessor(Context context)
  {
    return createEngineFactory().createMutableDictionaryAccessor(AbstractHmmEngineFactory.MutableDictionaryType.USER_DICTIONARY);
  }
  
  @Override
  public IHmmComposingTextRenderer getCandidateReadingTextRenderer()
  {
    return null;
  }
  
  @Override
  protected boolean shouldShowReadingTextCandidates()
  {
    return false;
  }
  
  @Override
  protected void updatePredictions()
  {
    // Skipped when prediction is off or nothing is composed.
    if ((this.predictionEnabled) && (!TextUtils.isEmpty(getComposingText())))
    {
      // The composed text of the inherited wrapper becomes the context of the prediction wrapper.
      // That wrapper is reset right after, so the next call starts from an empty context.
      this.engineWrapper.setTextBeforeCursor(getComposingText(), false);
      List predictions = this.engineWrapper.getPredictions();
      this.engineWrapper.reset();
      // Candidates are updated only when at least one prediction exists; an empty list leaves them
      // untouched.
      if (predictions.size() > 0) {
        updateTextCandidates(predictions.iterator());
      }
    }
  }
  
  private String getComposingText()
  {
    return this.mHmmEngineWrapper.getTextBeforeCursor();
  }
}
