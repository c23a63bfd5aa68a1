/*
 * Adds a space after punctuation once the user goes on to type a word. A commit ending in
 * punctuation is buffered in textBuffer and sets one pending flag: pendingCommit when
 * suppressAutoSpace is true, so the space comes before the next committed word, or
 * pendingComposing otherwise, so it comes when composing begins. A space is only inserted while
 * the text before the cursor still equals the buffer. A focus move out of the IME, activation,
 * deactivation or a commit not ending in punctuation clears all state. doProcess returns false in
 * every case.
 */
package com.google.android.apps.inputmethod.libs.framework.ime;

import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import com.google.android.apps.inputmethod.libs.framework.core.IImeContextDelegate;
import com.google.android.apps.inputmethod.libs.framework.core.KeyData;

import unnamed.EditorInfoUtils;
import unnamed.InputEvent;
import unnamed.ImeKeyConfig;
import unnamed.KeyCodes;
import unnamed.KeyEventBuilder;
import unnamed.KeyTarget;
import unnamed.PreferenceKeys;
import unnamed.PreferenceStore;
import unnamed.Preconditions;
import unnamed.FrameworkResourceIds;

public abstract class AbstractAutoSpaceProcessor
    implements IImeContextAwareProcessor, IImeProcessor {
  /**
   * Holds the committed punctuation text, plus key characters appended while a space is pending;
   * it is compared with the editor's text before the cursor.
   */
  private final StringBuilder textBuffer = new StringBuilder();

  private IImeContextDelegate contextDelegate;
  private PreferenceStore preferences;
  private IImeProcessorDelegate processorDelegate;

  /**
   * Recomputed on each activation from the editor type and two preferences, both defaulting to
   * true.
   */
  private boolean active;
  private boolean pendingComposing;
  private boolean pendingCommit;
  private boolean selectionAware;
  private boolean suppressAutoSpace;
  private int selectionEnd;

  @Override
  public void setImeContextDelegate(IImeContextDelegate delegate) {
    Preconditions.checkNotNull(delegate);
    this.contextDelegate = delegate;
  }

  protected abstract boolean isPunctuation(int codePoint);

  protected abstract boolean isWordCharacter(int codePoint);

  @Override
  public void initialize(Context context, IImeProcessorDelegate delegate,
      ImeKeyConfig keyConfig) {
    preferences = PreferenceStore.getInstance(context);
    processorDelegate = delegate;
    // The resource default for suppressAutoSpace is the negation of actionOnDown, so actionOnDown
    // false gives true unless the resource overrides it.
    selectionAware = keyConfig.actionOnDown;
    suppressAutoSpace = keyConfig.resources.getBoolean(
        FrameworkResourceIds.auto_space_on_commit, !selectionAware);
  }

  @Override
  public boolean doProcess(InputEvent event) {
    switch (event.type) {
      case SELECTION_CHANGED:
        KeyTarget focusedTarget = event.selection;
        int start = event.selectionStart;
        int end = event.selectionEnd;
        int composingSpanEnd = event.composingStart;
        selectionEnd = start + end;
        // Only focus targets other than the IME drop a pending space; moves inside the IME keep
        // it.
        if (active && focusedTarget != KeyTarget.IME) {
          reset();
        }
        break;

      case HANDLE_EVENT:
        KeyEventBuilder builder = event.event;
        // Only key data holding text, with an intention and a special or positive key code, is
        // buffered, so the later comparison matches what the editor shows.
        if (active && (pendingComposing || pendingCommit)) {
          KeyData kd = builder.keyData[0];
          if (kd.data instanceof CharSequence && kd.intention != null
              && (KeyCodes.isSpecialKeyCode(kd.keyCode) || kd.keyCode > 0)) {
            textBuffer.append((CharSequence) kd.data);
          }
        }
        break;

      case IME_ACTIVATE:
        EditorInfo editorInfo = event.editorInfo;
        active = EditorInfoUtils.isTextInput(editorInfo)
            && EditorInfoUtils.allowsAutoSpace(editorInfo)
            && preferences.getBoolean(PreferenceKeys.pref_key_auto_space, true)
            && preferences.getBoolean(PreferenceKeys.pref_key_space_after_punctuation, true);
        reset();
        break;

      case IME_DEACTIVATE:
        reset();
        break;

      case COMMIT_TEXT:
        CharSequence text = event.text;
        boolean moveCursor = event.moveCursor;
        boolean setCursorToEnd = event.setCursorToEnd;
        if (active && !TextUtils.isEmpty(text) && moveCursor) {
          int firstChar = Character.codePointAt(text, 0);
          boolean insertAutoSpace = false;
          // Checked only when the new text starts with a word character; for example, "Hi."
          // pending and then committing "there" leads to the cursor check.
          if (pendingCommit && !TextUtils.isEmpty(text) && isWordCharacter(firstChar)) {
            // In selection-aware mode, selectionEnd extra characters are read and trimmed off the
            // end. For example, buffer "ok," with selectionEnd 2 reads 5 characters and compares
            // the first 3.
            int length = (selectionAware ? selectionEnd : 0) + textBuffer.length();
            CharSequence sequence = contextDelegate.getTextBeforeCursor(length, 0);
            String insertedString = sequence != null
                ? sequence.subSequence(0,
                    Math.max(0, sequence.length() - (selectionAware ? selectionEnd : 0)))
                    .toString()
                : "";
            if (insertedString.equals(textBuffer.toString())) {
              insertAutoSpace = true;
            }
          }
          if (insertAutoSpace) {
            resetPendingCommit();
            processorDelegate.processMessage(
                InputEvent.obtainCommitText(" ", false, false, 1, this));
          } else {
            resetPendingCommit();
          }

          int lastChar = TextUtils.isEmpty(text)
              ? '\0' : Character.codePointBefore(text, text.length());
          // Punctuation at the end starts a new pending space and buffers the text; any other
          // ending clears the state.
          if (isPunctuation(lastChar)) {
            pendingComposing = !suppressAutoSpace;
            pendingCommit = suppressAutoSpace;
            textBuffer.append(text);
          } else {
            reset();
          }
        }
        break;

      case SET_COMPOSING:
        CharSequence composingText = event.text;
        // Applies only when suppressAutoSpace is false; any edit that changes the text before the
        // cursor cancels the space.
        if (active && !suppressAutoSpace && !TextUtils.isEmpty(composingText)) {
          boolean insertAutoSpace = false;
          if (pendingComposing) {
            CharSequence sequence = contextDelegate.getTextBeforeCursor(textBuffer.length(), 0);
            if (sequence != null && sequence.toString().equals(textBuffer.toString())) {
              insertAutoSpace = true;
            }
          }
          if (insertAutoSpace) {
            resetPendingComposing();
            processorDelegate.processMessage(
                InputEvent.obtainCommitText(" ", false, false, 1, this));
          } else {
            resetPendingComposing();
          }
        }
    }

    return false;
  }

  /**
   * Clears state only when a commit space is pending, leaving a pending composing space and its
   * buffer as they are.
   */
  private void resetPendingCommit() {
    if (pendingCommit) {
      reset();
    }
  }

  private void resetPendingComposing() {
    if (pendingComposing) {
      reset();
    }
  }

  private void reset() {
    pendingComposing = false;
    pendingCommit = false;
    textBuffer.setLength(0);
  }

  @Override
  public boolean shouldHandle(KeyEventBuilder builder) {
    // Never claims key events; this processor only observes the events passed to doProcess.
    return false;
  }
}
