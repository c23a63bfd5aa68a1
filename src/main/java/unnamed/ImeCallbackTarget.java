package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.IIme;
import com.google.android.apps.inputmethod.libs.framework.core.IImeDelegate;

/**
 * The foreground side of an async IME, as seen from the IME thread (AsyncImeDelegate): it creates
 * and initializes the wrapped IME, takes the IME's replies and answers its text queries.
 */
public interface ImeCallbackTarget {

  /** Creates the wrapped IME; runs on the IME thread. */
  IIme createWrappedIme();

  /** Initializes the wrapped IME with the delegate that carries its replies. */
  void initializeIme(IIme wrappedIme, IImeDelegate imeDelegate);

  /** Returns whether a pending key event may be replaced by the next one. */
  boolean shouldDiscardPreviousInput(KeyEventBuilder previous, KeyEventBuilder next);

  /** Delivers a reply of the IME to the foreground. */
  void sendForegroundMessage(int what, int arg1, int arg2, Object obj);

  /**
   * Text queries made while handling the message with the given id; they wait for the
   * foreground's answer.
   */
  CharSequence getTextBeforeCursor(int messageId, int length, int flags);

  CharSequence getTextAfterCursor(int messageId, int length, int flags);

  SurroundingText getSurroundingText(int messageId, int beforeLength, int afterLength, int flags);
}
