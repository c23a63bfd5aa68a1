/*
 * Hosts the prime keyboard's candidate display. A CandidatesViewController created in initialize
 * receives each view, activation, state and event callback, and the controller's requests for
 * candidates, selections and soft-key events are forwarded to the keyboard delegate. The header
 * view gets a composing-text popup, the body view gets the reading-candidates holder and input
 * area, and the floating-candidates view gets both. Reading candidates are kept in a field so a
 * holder bound later is filled at once, and each view release drops the references that belong to
 * that container.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.google.android.apps.inputmethod.libs.framework.core.IKeyboardDelegate;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyboardDef;
import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.NonAppendableCandidatesHolder;

import java.util.List;

import unnamed.CandidateContainer;
import unnamed.CandidatesViewController;
import unnamed.CompletionCandidate;
import unnamed.ImeKeyConfig;
import unnamed.KeyEventBuilder;
import unnamed.KeyboardType;
import unnamed.PopupTextHelper;

public class PrimeKeyboard extends Keyboard
    implements ICandidatesViewController$Delegate {

  /** The keyboard view for hosting reading candidates in prime keyboard. */
  public NonAppendableCandidatesHolder candidatesHolder;

  /** Input area view. */
  private View inputArea;

  /** A reading candidates list which is saved when it is updated. */
  public List<CompletionCandidate> readingCandidates;

  /**
   * Composing View for {@link PopupTextHelper}
   */
  private PopupTextHelper composingPopup;

  /**
   * An instance of {@link ICandidatesViewController} for managing candidate view.
   */
  private ICandidatesViewController candidatesController;

  @Override
  public void initialize(Context context, IKeyboardDelegate keyboardDelegate, KeyboardDef def,
      ImeKeyConfig imeKeyConfig, KeyboardType defaultKeyboardType) {
    super.initialize(context, keyboardDelegate, def, imeKeyConfig, defaultKeyboardType);
    // Later overrides use the controller without a null check, so initialize must run before any
    // other call.
    candidatesController = new CandidatesViewController();
    candidatesController.setDelegate(this);
    candidatesController.initialize(context, def, imeKeyConfig);
  }

  @Override
  public void setKeyboardView(CandidateContainer container, View view) {
    super.setKeyboardView(container, view);
    if (container == CandidateContainer.HEADER) {
      setupPopup(view);
    } else if (container == CandidateContainer.BODY) {
      bindCandidateViews(view);
    } else if (container == CandidateContainer.FLOATING_CANDIDATES) {
      setupPopup(view);
      bindCandidateViews(view);
    }
    // The controller is told about every container, including ones this class does not bind.
    candidatesController.onKeyboardViewCreated(container, view);
  }

  private void setupPopup(View view) {
    // When the switcher acts on key down no composing popup is made, and setComposingText then
    // returns false.
    boolean popupEnabled = !keyboardSwitcher.actionOnDown;
    // An existing popup is kept, so whichever of the header or floating view is bound first
    // becomes its anchor.
    if (popupEnabled && composingPopup == null) {
      composingPopup = new PopupTextHelper(delegate.getPopupViewManager());
      composingPopup.setAnchor(view);
    }
  }

  private void bindCandidateViews(View view) {
    inputArea = view.findViewWithTag("input_area");
    candidatesHolder =
        (NonAppendableCandidatesHolder) view.findViewWithTag("scroll_view_in_more_candidate");
    if (candidatesHolder != null) {
      // A freshly bound holder is filled with the last saved reading candidates, which are still
      // null before any update.
      candidatesHolder.putCandidates(readingCandidates);
    }
  }

  @Override
  public void onActivate(EditorInfo editorInfo) {
    super.onActivate(editorInfo);
    candidatesController.onActivate();
  }

  @Override
  public void onDeactivate() {
    // The popup is dismissed but kept for the next activation; a view release also drops it.
    if (composingPopup != null) {
      composingPopup.dismiss();
    }
    candidatesController.onDeactivate();
    // The superclass is deactivated last, after the popup and controller.
    super.onDeactivate();
  }

  @Override
  public void onKeyboardViewReleased(CandidateContainer container) {
    super.onKeyboardViewReleased(container);
    if (container == CandidateContainer.HEADER) {
      hideComposingPopup();
    } else if (container == CandidateContainer.BODY) {
      candidatesHolder = null;
    } else if (container == CandidateContainer.FLOATING_CANDIDATES) {
      hideComposingPopup();
      candidatesHolder = null;
    }
    candidatesController.onKeyboardViewDiscarded(container);
  }

  private void hideComposingPopup() {
    if (composingPopup != null) {
      composingPopup.dismiss();
      composingPopup = null;
    }
  }

  @Override
  protected void notifyStateChanged(long oldStates, long newStates) {
    super.notifyStateChanged(oldStates, newStates);
    // The controller sees the change only after the superclass has handled it.
    candidatesController.onKeyboardStateChanged(oldStates, newStates);
  }

  @Override
  protected boolean shouldShowKeyboardView(CandidateContainer container) {
    if (container == CandidateContainer.HEADER || container == CandidateContainer.FLOATING_CANDIDATES) {
      // Header and floating views are shown when either the controller or the superclass asks for
      // them.
      return candidatesController.shouldShowKeyboardView(container) || super.shouldShowKeyboardView(container);
    } else if (container == CandidateContainer.BODY) {
      // The body view is always shown when it has an input area.
      return (inputArea != null) || candidatesController.shouldShowKeyboardView(container)
          || super.shouldShowKeyboardView(container);
    } else {
      // Other containers follow the superclass alone.
      return super.shouldShowKeyboardView(container);
    }
  }

  @Override
  public void textCandidatesUpdated(boolean enableAutoCommit) {
    candidatesController.textCandidatesUpdated(enableAutoCommit);
  }

  @Override
  public void appendTextCandidates(List<CompletionCandidate> candidates,
      CompletionCandidate composingText, boolean isConverting) {
    candidatesController.appendTextCandidates(candidates, composingText, isConverting);
  }

  @Override
  public void setReadingTextCandidates(List<CompletionCandidate> candidates) {
    // Saved even when no holder is bound, so bindCandidateViews can fill a later one.
    readingCandidates = candidates;
    // A null or empty list clears the holder instead of filling it.
    if (candidatesHolder != null) {
      // Tell reading candidates to fill candidates view.
      if (readingCandidates != null && readingCandidates.size() > 0) {
        candidatesHolder.putCandidates(readingCandidates);
      } else {
        candidatesHolder.clearCandidates();
      }
    }
  }

  @Override
  public boolean setComposingText(CharSequence text) {
    if (composingPopup != null) {
      composingPopup.show(text);
      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean consumeEvent(KeyEventBuilder keyEventBuilder) {
    // The controller sees each event first; the superclass gets it only when the controller
    // returns false.
    return candidatesController.consumeEvent(keyEventBuilder)
        || super.consumeEvent(keyEventBuilder);
  }

  @Override
  public void requestCandidates(int offset) {
    // The controller's delegate callbacks are passed straight to the keyboard delegate.
    delegate.requestCandidates(offset);
  }

  @Override
  public void selectTextCandidate(CompletionCandidate textCandidate, boolean appendSpace) {
    delegate.selectTextCandidate(textCandidate, appendSpace);
  }
  
  @Override
  public void handleSoftKeyEvent(KeyEventBuilder event) {
    delegate.handleSoftKeyEvent(event);
  }
}
