package com.google.android.apps.inputmethod.libs.handwriting.keyboard;

/** Interface for listeners interested in HandwritingOverlayView layout changes. */
public interface HandwritingOverlayView$OnLayoutChangedListener {
  /** Called when layout changes for a {@link HandwritingOverlayView}. */
  void onLayoutChanged();
}
