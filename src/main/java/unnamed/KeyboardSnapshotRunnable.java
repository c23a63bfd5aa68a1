/*
 * Captures a keyboard view to a bitmap and saves it through the snapshot taker's loader, under a
 * name derived from the input bundle, then restores the view and keyboard. run captures, saves,
 * restores, clears the taker's pending snapshot and calls the receiver. cancel only restores, so
 * the receiver is not called.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.inputmethod.libs.framework.core.IKeyboard;
import com.google.android.apps.inputmethod.libs.framework.core.InputBundle;
import com.google.android.apps.inputmethod.libs.framework.keyboard.KeyboardSnapshotTaker;

/**
 * Runnable that takes a bitmap snapshot for a given keyboard.
 */
public final class KeyboardSnapshotRunnable implements CancelableRunnable {
  private KeyboardSnapshotTaker snapshotTaker;
  private View view;
  private InputBundle inputBundle;
  private KeyboardSnapshotTaker.SnapshotReceiver receiver;
  private ViewGroup parent;
  private boolean removeFromParent;
  private long stateFlags;
  private IKeyboard keyboard;
  private int finalVisibility;

  public KeyboardSnapshotRunnable(KeyboardSnapshotTaker snapshotTaker, View view, InputBundle inputBundle,
      KeyboardSnapshotTaker.SnapshotReceiver receiver, ViewGroup parent, boolean removeFromParent,
      long stateFlags, IKeyboard keyboard, int finalVisibility) {
    this.snapshotTaker = snapshotTaker;
    this.view = view;
    this.inputBundle = inputBundle;
    this.receiver = receiver;
    this.parent = parent;
    this.removeFromParent = removeFromParent;
    this.stateFlags = stateFlags;
    this.keyboard = keyboard;
    this.finalVisibility = finalVisibility;
  }

  @Override
  public final void run() {
    Bitmap bitmap = snapshotTaker.captureView(view);
    // Save the snapshot under its file name
    if (bitmap != null) {
      String filename = snapshotTaker.getSnapshotFileName(inputBundle);
      KeyboardSnapshotTaker.getSnapshotLoader(snapshotTaker).saveBitmap(snapshotTaker.context, filename,
          bitmap);
    }
    hideView();
    snapshotTaker.pendingSnapshot = null;
    // The receiver is called even when the capture failed, in which case it gets a null bitmap.
    receiver.onSnapshotTaken(inputBundle, bitmap);
  }

  @Override
  public final void cancel() {
    hideView();
  }

  private void hideView() {
    // The view is removed only if it is still a child of the given parent and removal was
    // requested.
    if (view.getParent() == parent && removeFromParent) {
      parent.removeView(view);
    }
    // 0x400 equals 1024, so the keyboard's 1024 state is switched off unless stateFlags already
    // had that bit.
    if ((stateFlags & 0x400L) == 0) {
      keyboard.changeState(1024L, false);
    }
    keyboard.onDeactivate();
    view.setVisibility(finalVisibility);
  }
}
