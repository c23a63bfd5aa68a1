/*
 * Replaces a quick second space press after a terminator with configured replacement text. Each
 * space press records its time. When the next one arrives within the system double-tap timeout and
 * the text before the cursor is a terminator followed by a space, a replace-text event is posted
 * and the key is consumed. The feature is enabled per editor at activation and needs the
 * replacement string resource. A focus move out of the IME, activation or a successful replacement
 * resets the timer.
 */
package com.google.android.apps.inputmethod.libs.framework.ime;

import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;

import com.google.android.apps.inputmethod.libs.framework.core.IImeContextDelegate;
import com.google.android.apps.inputmethod.libs.framework.core.KeyData;

import unnamed.EditorInfoUtils;
import unnamed.ImeKeyConfig;
import unnamed.InputEvent;
import unnamed.KeyEventBuilder;
import unnamed.KeyTarget;
import unnamed.PreferenceKeys;
import unnamed.PreferenceStore;
import unnamed.Preconditions;
import unnamed.FrameworkResourceIds;

/**
 * Auto replacing double space tap gest (actually , space press) with
 * specified string
 */
public abstract class AbstractDoubleSpaceProcessor
    implements IImeContextAwareProcessor, IImeProcessor {
  /**
   * Read once when the class is loaded.
   */
  private static final long doubleTapTimeout =
      ViewConfiguration.getDoubleTapTimeout();
  private IImeContextDelegate contextDelegate;
  private IImeProcessorDelegate processorDelegate;
  private PreferenceStore preferences;

  private volatile boolean enabled;
  private CharSequence insertText;
  /**
   * Time in milliseconds of the last unreplaced space; 0 means none, so the next press cannot fall
   * inside the timeout.
   */
  private long lastSpaceTime;

  /**
   * Returns true if the specified code point is a terminator.
   */
  protected abstract boolean isTerminator(int codePoint);

  /**
   * Set caller's context delegate to query editor state
   */
  @Override
  public void setImeContextDelegate(IImeContextDelegate delegate) {
    Preconditions.checkNotNull(delegate);
    this.contextDelegate = delegate;
  }

  @Override
  public void initialize(Context context, IImeProcessorDelegate processorDelegate,
      ImeKeyConfig config) {
    this.processorDelegate = processorDelegate;
    this.preferences = PreferenceStore.getInstance(context);
    // Null when the resource is absent, which disables replacement in HANDLE_EVENT.
    this.insertText = config.resources.getString(FrameworkResourceIds.double_space_replacement_text, null);
  }

  @Override
  public boolean doProcess(InputEvent event) {
    switch (event.type) {
      case SELECTION_CHANGED:
        KeyTarget target = event.selection;
        if (target != KeyTarget.IME) {
          lastSpaceTime = 0;
        }
        break;

      case IME_ACTIVATE:
        EditorInfo editorInfo = event.editorInfo;
        enabled = isEnabledFor(editorInfo);
        lastSpaceTime = 0;
        break;

      case HANDLE_EVENT:
        KeyEventBuilder builder = event.event;
        if (enabled && insertText != null) {
          KeyData kd = builder.keyData[0];

          if (kd.keyCode == KeyEvent.KEYCODE_SPACE) {
            long now = System.currentTimeMillis();
            boolean replaced = false;
            if (now - lastSpaceTime <= doubleTapTimeout) {
              // For example, "end. " yields "d. ": the last char is a space and the code point
              // before it is '.', so a terminator check decides the replacement.
              CharSequence sequence = contextDelegate.getTextBeforeCursor(3, 0);

              int length = (sequence != null) ? sequence.length() : 0;
              if (length >= 2 && sequence.charAt(length - 1) == ' ') {
                replaced = isTerminator(Character.codePointBefore(sequence, length - 1));
              }
            }

            if (replaced) {
              processorDelegate.processMessage(
                  InputEvent.obtainReplaceText(1, 0, insertText, false, this));
            }

            // Clearing the timer after a replacement keeps a third quick space from pairing. With
            // a 300 ms timeout, presses at 1000 and 1200 replace, and a press at 1300 starts
            // afresh.
            lastSpaceTime = replaced ? 0 : now;
            return replaced;
          }
        }

        break;
    }

    return false;
  }

  @Override
  public boolean shouldHandle(KeyEventBuilder builder) {
    // Claims every space key whenever the processor is enabled, even when no replacement text is
    // set.
    return enabled && builder.keyData[0].keyCode == KeyEvent.KEYCODE_SPACE;
  }

  /**
   * True for text editors when the double-space preference, default true, is on.
   */
  protected boolean isEnabledFor(EditorInfo editorInfo) {
    return EditorInfoUtils.isTextInput(editorInfo)
        && preferences.getBoolean(PreferenceKeys.pref_key_double_space, true);
  }
}
