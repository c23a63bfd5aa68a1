package unnamed;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.google.android.apps.inputmethod.libs.framework.core.IKeyboard;
import com.google.android.apps.inputmethod.libs.framework.core.KeyData;

/**
 * Tracks state of meta keys pressed on the soft keyboard.
 */
public final class MetaStateTracker {
  private boolean active;
  private boolean supported;
  private int pressCount;
  private int lastKeyCode;
  private boolean chordUsed;
  /**
   * Snapshot of readStates() taken by beginTracking and compared in endTracking.
   */
  private long savedStates;
  private long lastChangeTime;

  private IKeyboard keyboard;

  /**
   * Read once, when the class is loaded.
   */
  private static final long doubleTapTimeout =
      ViewConfiguration.getDoubleTapTimeout();

  /**
   * Sets the currently visible keyboard and resets internal state. When a
   * null keyboard or a keyboard without the Shift state is passed, the meta
   * key tracker is reset to a neutral state.
   *
   * @param keyboard the visible keyboard
   * @see #releaseIfIdle
   * @see #beginTracking
   */
  public void setKeyboard(IKeyboard keyboard) {
    // Sanitize all instance variables first. If an exception occurs inside the
    // keyboard's state supported checks, we at least will have a neutral
    // tracker state.
    this.keyboard = null;
    supported = false;
    shiftSupported = false;
    pressCount = 0;
    active = false;
    lastKeyCode = 0;
    chordUsed = false;
    savedStates = 0;
    lastChangeTime = 0;

    this.keyboard = keyboard;
    if (keyboard != null) {
      // Without state 1, every other method does nothing and handleKey returns false.
      supported = keyboard.isStateSupported(1L);
      shiftSupported = keyboard.isStateSupported(3L);
    }

  }

  private boolean shiftSupported;

  /**
   * Applies the current meta states if tracking is not active and no meta
   * key is held down.
   *
   * @param releaseCurrentKey passed on to the keyboard when the Shift state
   *        is changed
   * @see #setKeyboard
   * @see #beginTracking
   */
  public void releaseIfIdle(boolean releaseCurrentKey) {
    // Only acts when not tracking and no meta key is held.
    if (!active && supported && pressCount == 0) {
      applyState(readStates(), releaseCurrentKey);
    }
  }

  /**
   * Starts tracking meta key state changes. Use #handleKey to receive key
   * events fired while tracking. In case tracking was already started, this
   * will reset the tracker, possibly leaving it in the wrong state.
   *
   * @see #setKeyboard
   * @see #handleKey
   * @see #endTracking
   */
  public void beginTracking() {
    if (!supported) {
      return;
    }
    savedStates = readStates();
    active = true;
    lastKeyCode = 0;
  }

  /**
   * Processes meta key state while tracking.
   *
   * @return {@code true} in case the key event of the passed
   *         {@link KeyData} is consumed, {@code false} if the key is not
   *         consumed or tracking hasn't been enabled
   * @see #setKeyboard
   * @see #beginTracking
   */
  public boolean handleKey(KeyData key) {
    // If we are not tracking, or did not record the start state before,
    // allow everything.
    if (!active || !supported) {
      return false;
    }

    // endTracking checks this to see whether the last key was a meta key release.
    lastKeyCode = key.keyCode;

    switch (key.keyCode) {
      // A meta key was pressed.
      case CustomKeyCodes.META_KEY_PRESS:
        pressCount++;
        break;

      // A meta key was released.
      case CustomKeyCodes.META_KEY_RELEASE:
        // Clamped at zero, so an unmatched release does not go negative.
        if (pressCount > 0) {
          pressCount--;
        }
        break;

      // Switches state 32 off and state 3 on, at most once per double tap
      // timeout.
      case CustomKeyCodes.SHIFT_LOCK:
        if (shiftSupported) {
          long now = SystemClock.uptimeMillis();
          if (now - lastChangeTime > doubleTapTimeout) {
            keyboard.changeState(32L, false);
            keyboard.changeState(3L, true);
            lastChangeTime = SystemClock.uptimeMillis();
          }
        }
        break;

      // Clears states 35, at most once per double tap timeout.
      case CustomKeyCodes.SHIFT_OFF:
        long now = SystemClock.uptimeMillis();
        if (now - lastChangeTime > doubleTapTimeout) {
          keyboard.changeState(35L, false);
          lastChangeTime = now;
        }
        break;

      case KeyEvent.KEYCODE_SHIFT_LEFT:
      case KeyEvent.KEYCODE_SHIFT_RIGHT:
        // Within the timeout this breaks out and the key is consumed. Otherwise the key is passed
        // on, and state 1 is toggled only with exactly one meta key held: saved 0 turns it on,
        // saved 1 turns it off, and any other saved value changes nothing.
        if (SystemClock.uptimeMillis() - lastChangeTime >= doubleTapTimeout) {
          if (pressCount == 1) {
            if (savedStates == 0)
              keyboard.changeState(1L, true);
            else if (savedStates == 1L)
              keyboard.changeState(1L, false);
          }
          return false;
        }
        break;

      // A non-modifier key was pressed.
      default:
        // While a meta key is held down and only Shift was saved, switch to
        // states 33 once.
        if (pressCount > 0 && !chordUsed &&
            savedStates == 1L) {
          keyboard.changeState(
              33L,
              true);
          chordUsed = true;
        }
        // Non-modifier keys are never consumed.
        return false;
    }
    return true;
  }

  /**
   * Ends tracking and applies the saved states if no meta key is held down
   * and the states did not change while tracking.
   *
   * @param applyStatesTransient passed on to the keyboard when the Shift
   *        state is changed
   * @see #setKeyboard
   * @see #beginTracking
   */
  public void endTracking(boolean applyStatesTransient) {
    if (!active) {
      return;
    }

    active = false;

    long states = readStates();

    // Skip if a meta key is still held down, the states changed, or the last
    // key was a meta key release without a chord.
    if (!supported || pressCount != 0 || savedStates != states || (
        lastKeyCode == CustomKeyCodes.META_KEY_RELEASE && !chordUsed)) {
      return;
    }

    applyState(states, applyStatesTransient);

    // Reached only after the state is applied; the early returns leave chordUsed as it was.
    chordUsed = false;
  }

  /**
   * Helper method to switch state 32 off and set the Shift state, unless the
   * states equal 3.
   */
  private void applyState(long states, boolean persistent) {
    // States equal to 3 are left as they are.
    if (states != 3L) {
      keyboard.changeState(32L, false);
      keyboard.changeState(1L, persistent);
    }
  }

  /**
   * Helper method to read the current meta states of a keyboard.
   */
  private long readStates() {
    return keyboard.getStates()
        & KeyboardStates.SHIFT_STATES_MASK;
  }
}
