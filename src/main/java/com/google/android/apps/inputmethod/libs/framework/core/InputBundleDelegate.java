package com.google.android.apps.inputmethod.libs.framework.core;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodSubtype;

import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyboardView;

import java.util.Map;

import unnamed.CandidateContainer;
import unnamed.ImeKeyConfig;
import unnamed.SurroundingText;

/**
* This interface of {@link InputBundleDelegate} holds all methods accessed by {@link InputBundle}
* and its internal components.
*/
public interface InputBundleDelegate {

  /** Sends the IME action specified by {@code actionLabel}. */
  void sendImeAction(String actionLabel);

  /** Launches the preference activity for IME. */
  void launchPreferenceActivity();

  /** Shows a view to choose enabled input method. */
  void showInputMethodPicker();

  /** Switches the IME UI to the dashboard. */
  void switchToDashboard();

  /** Shows the settings dialog. */
  void showSettingsDialog();

  /** Activates the specified input bundle. */
  void switchToInputBundle(String subtypeId);

  /**
   * Notifies this delegate that the {@link InputBundle} has been activated and can now respond to
   * events.
   */
  void onInputBundleActivated(InputBundle inputBundle);

  /** Hides the onscreen keyboard. */
  void hideKeyboard();

  /** Sets whether the keyboard view is shown in this IME. */
  void setKeyboardViewShown(CandidateContainer candidateContainer, boolean isShown);

  /**
   * Switches the IME to the input bundle that follows {@code inputBundle}.
   */
  void switchToNextInputBundle(InputBundle inputBundle);

  /**
   * Sets the delegate-owned view that should be presented by the IME UI.
   */
  void setKeyboardView(CandidateContainer candidateContainer, View view);

  /**
   * Shows the dialog for selecting a secondary language.
   */
  void showSelectSecondaryLanguageDialog();

  /** Shows tutorial. */
  void showTutorial(ImeKeyConfig keyConfig);

  /**
   * Delegates showing a status icon with the message {@code messageId}.
   */
  void showStatusIcon(int messageId);

  /**
   * Hides the status icon.
   */
  void hideStatusIcon();

  /**
   * Switches the language of this IME.
   *
   * @param language the language tag as a new active language.
   */
  void switchToLanguage(String language);

  /**
   * Switches the language of this IME to the next one.
   */
  void switchToNextLanguage();

  /**
   * Launches the system voice IME.
   */
  void launchSystemVoiceIme();

  void addKeyboardViewSwitchAnimator(CandidateContainer candidateContainer,
      IKeyboardViewSwitchAnimator animatorToAdd);

  /**
   * Pair every call with endBatchEdit; the edits made in between belong to one batch.
   */
  void beginBatchEdit();

  /** Clears the text box. */
  void clearTextBox();

  void commitText(CharSequence text, boolean userInput, int newCursorPosition);

  void endBatchEdit();

  void finishComposingText();

  InputMethodSubtype getCurrentInputMethodSubtype();

  int getCursorCapsMode();

  EditorInfo getEditorInfo();

  /**
   * Raw Map; IKeyboardDelegate declares the same method as language tag to list of InputBundle, so
   * callers must cast entries themselves.
   */
  Map getEnabledInputBundlesByLanguage();

  IKeyEventInterpreter getKeyEventInterpreter();

  ViewGroup getKeyboardViewParent(CandidateContainer candidateContainer);

  InputBundle getLastActiveInputBundle();

  IPopupViewManager getPopupViewManager();

  InputBundle getPreviousInputBundle();

  InputBundle getPreviousInputBundleForLanguage(String wordLanguage);

  long getSubtypeLanguageState();

  /**
   * beforeLength and afterLength count characters before and after the current cursor position.
   */
  SurroundingText getSurroundingText(int beforeLength, int afterLength, int flags);

  CharSequence getTextAfterCursor(int n, int flags);

  CharSequence getTextBeforeCursor(int n, int flags);

  IUserMetrics getUserMetrics();

  boolean isFullscreenMode();

  boolean isInTutorial();

  SoftKeyboardView loadSoftKeyboardView(IKeyboardViewOwner keyboardViewOwner, int keyboardLayoutId,
      ViewGroup popupParent);

  void offsetSelection(int start, int end);

  void removeKeyboardViewSwitchAnimator(CandidateContainer candidateContainer,
      IKeyboardViewSwitchAnimator animatorToRemove);

  /**
   * Unlike IImeActionDelegate.replaceText, this returns a boolean; start and end are still offsets
   * from the current cursor region.
   */
  boolean replaceText(int start, int end, CharSequence text, boolean notifyCaller);

  void sendKeyData(KeyData keyData);

  /**
   * Returns a boolean here, while the IImeActionDelegate version returns nothing; start and end
   * are relative to the cursor location.
   */
  boolean setComposingRegion(int start, int end);

  /**
   * A positive newCursorPosition places the cursor relative to the end of the new composing text,
   * a negative one relative to its start.
   */
  void setComposingText(CharSequence text, int newCursorPosition);

  void switchToPreviousInputBundle();

  /**
   * Returns a boolean here, while IImeActionDelegate.updateText returns nothing.
   */
  boolean updateText(int selStart, int selEnd, CharSequence beforeCursor,
      boolean isBatchEdit, CharSequence beforeSelection, boolean hasComposingSpans,
      CharSequence afterSelection);
}
