/*
 * Replays a candidate batch that CandidatesViewController parked while its heading holder was not
 * ready. When the holder reports ready, the stored list, selection and flag go to
 * appendTextCandidates. The pending fields are then reset so the batch is used only once, and the
 * view group is measured again.
 */
package unnamed;

import android.view.View;

import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.AppendableCandidatesHolder$OnReadyListener;

final class CandidatesReadyListener implements AppendableCandidatesHolder$OnReadyListener {
  private CandidatesViewController controller;
  private View view;

  CandidatesReadyListener(CandidatesViewController controller, View view) {
    this.controller = controller;
    this.view = view;
  }

  @Override
  public final void onReady() {
    if (controller.hasPendingCandidates) {
      controller.appendTextCandidates(controller.pendingCandidates, controller.pendingSelection,
          controller.pendingIsFull);
      controller.pendingIsFull = false;
      controller.pendingSelection = null;
      controller.pendingCandidates = null;
      controller.hasPendingCandidates = false;
      view.measure(0, 0);
    }
  }
}
