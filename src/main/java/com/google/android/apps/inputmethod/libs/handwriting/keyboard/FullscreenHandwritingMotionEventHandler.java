package com.google.android.apps.inputmethod.libs.handwriting.keyboard;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;

import unnamed.CandidateContainer;

/**
 * Handwriting event handler for fullscreen mode which passes events that land on the header
 * or body views through to those views.
 */
public class FullscreenHandwritingMotionEventHandler extends HandwritingMotionEventHandler {

  /** Key data fired for a tap outside of the keyboard regions. */
  private static final KeyData fullscreenToggleKeyData = new KeyData(-10038, null, false);

  /** Sub keyboards in fullscreen handwriting mode. */
  private static final CandidateContainer[] regionTypes
      = { CandidateContainer.HEADER, CandidateContainer.BODY };

  /** A rectangle reused for the hit test against the keyboard regions. */
  private static final Rect tempVisibleRect = new Rect();

  /** The views for different keyboard regions. */
  private final View[] regionViews;

  /**
   * The coordinates of the keyboard regions, relative to the top-left corner
   * of the overlay view. Stored as x = [r][0], y = [r][1]
   */
  private final int[][] regionOffsets;

  /**
   * The on-screen coordinates of the overlay view. Stored as x = [0], y = [1]
   */
  private final int[] parentOffset;

  /**
   * The view under the pointer when the stroke began, or null. finishStroke treats null as a touch
   * that landed on no key.
   */
  private View targetView;

  /**
   * The region hit by the last tested down event, or null when none matched. It is cleared before
   * every hit test.
   */
  private CandidateContainer activeRegion;

  public FullscreenHandwritingMotionEventHandler() {
    regionViews = new View[CandidateContainer.values().length];
    regionOffsets = new int[CandidateContainer.values().length][2];
    parentOffset = new int[2];
  }

  @Override
  protected boolean shouldStartStroke(MotionEvent me) {
    if (!isInsideVisibleArea(me)) {
      return false;
    }
    // A hover enter is left out even when isDownAction accepts it, so hover never routes events to
    // a region.
    if (isDownAction(me) && me.getActionMasked() != MotionEvent.ACTION_HOVER_ENTER) {
      // Do a hit test against the header and body to see if either of
      // them is to be the recipient of this event. If one is, return false;
      // the events are passed on to it when the stroke finishes.
      View overlay = getOverlay();
      int x = (int) me.getX();
      int y = (int) me.getY();
      // Region positions are made relative to the overlay so they can be compared with the
      // overlay-local event coordinates.
      overlay.getLocationOnScreen(parentOffset);

      for (CandidateContainer regionType : regionTypes) {
        int regionIndex = regionType.ordinal();
        regionViews[regionIndex] = getEventDelegate().getKeyboard().getActiveKeyboardView(regionType);
        if (regionOffsets[regionIndex] == null) {
          regionOffsets[regionIndex] = new int[2];
        }
        regionViews[regionIndex].getLocationOnScreen(regionOffsets[regionIndex]);
        regionOffsets[regionIndex][0] -= parentOffset[0];
        regionOffsets[regionIndex][1] -= parentOffset[1];
      }
      activeRegion = null;
      for (CandidateContainer region : regionTypes) {
        int regionIndex = region.ordinal();
        regionViews[regionIndex].getLocalVisibleRect(tempVisibleRect);
        // Example: a region at overlay offset (0, 40) and a touch at (12, 50) test the point (12,
        // 10) against the region's visible rect.
        if (tempVisibleRect.contains(x - regionOffsets[regionIndex][0],
                y - regionOffsets[regionIndex][1])) {
          // A motion event on this region is not taken as handwriting.
          activeRegion = region;
          return false;
        }
      }

      // Outside the regions, only a stroke already in progress may be claimed.
      if (!hasStrokeInProgress()) {
        return false;
      }
    }
    return super.shouldStartStroke(me);
  }

  @Override
  protected boolean canStartStroke(MotionEvent me) {
    if (!isInsideVisibleArea(me)) {
      return false;
    }
    // Any down inside the visible area starts tracking, even one over a region, so its events are
    // queued for replay in finishStroke.
    if (isDownAction(me)) {
      return true;
    }
    return super.canStartStroke(me);
  }

  @Override
  protected void scaleStrokeToView(View view) {
    targetView = view;
    if (view == null) {
      // Without a touched view, use a small fixed stroke size.
      setStrokeSize(10, 10);
    } else {
      super.scaleStrokeToView(view);
    }
  }

  @Override
  protected void finishStroke() {
    // Only a stroke that was never claimed and began over no key view gets here. A claimed stroke
    // is left to the base class.
    if (getState() == HandwritingMotionEventHandler.STATE_DOWN && targetView == null) {
      if (activeRegion != null) {
        // This stroke landed in a keyboard region, so send the queued events
        // individually to that view, in its own coordinates.
        int regionIndex = activeRegion.ordinal();
        for (MotionEvent me : pendingEvents) {
          // Each queued event is shifted in place into the region's coordinates and then replayed.
          // The base finishStroke recycles them afterwards.
          me.offsetLocation(-regionOffsets[regionIndex][0], -regionOffsets[regionIndex][1]);
          regionViews[regionIndex].dispatchTouchEvent(me);
        }
      } else {
        resetStroke();
        // A tap outside both regions clears any ink before it fires fullscreenToggleKeyData.
        getEventDelegate().fireEvent(createEvent(fullscreenToggleKeyData));
      }
    }
    // This has to run last: it returns to watching and recycles the queued events that were
    // replayed above.
    super.finishStroke();
  }
}
