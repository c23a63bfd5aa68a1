/*
 * Extends the basic motion handler so that a non-sticky key fires, instead of one key, the primary
 * PRESS key data of every key near the touch, each with a weight. A `KeyProximityModel` supplies
 * the keys and weights; it is built lazily for the current keyboard view and dropped when the view
 * changes. Sticky keys, and touches with one nearby key or none, fall back to the base class's
 * single-key event.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard.handler;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyView;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyboardView;

import java.util.ArrayList;
import java.util.List;

import unnamed.EventType;
import unnamed.KeyEventBuilder;
import unnamed.KeyPointerTracker;
import unnamed.KeyProximityModel;

/**
 * Handles MotionEvent with Spatial model.
 */
public class SpatialModelMotionEventHandler extends BasicMotionEventHandler {

  private KeyProximityModel spatialModel;

  /**
   * Buffers reused by each `fireKeyData` call and cleared first. After filling, `nearbyKeyDefs`
   * holds one key data per entry of `nearbyKeys`, in the same order.
   */
  private final ArrayList nearbyKeys = new ArrayList();
  private final ArrayList nearbyWeights = new ArrayList();
  private final ArrayList nearbyKeyDefs = new ArrayList();

  @Override
  public void setSoftKeyboardView(SoftKeyboardView softKeyboardViewIn) {
    if (softKeyboardView != softKeyboardViewIn) {
      // The model is tied to the old view, so it is dropped and rebuilt on the next fire.
      spatialModel = null;
    }
    super.setSoftKeyboardView(softKeyboardViewIn);
  }

  @Override
  public void onSoftKeyboardViewLayout(
      boolean changed, int l, int t, int r, int b) {
    super.onSoftKeyboardViewLayout(changed, l, t, r, b);
    // Metrics are refreshed only when the layout actually changed and a model exists.
    if (changed && spatialModel != null) {
      spatialModel.updateMetrics();
    }
  }

  @Override
  public void fireKeyData(
      KeyPointerTracker pctOfKeyDown, EventType action, KeyData keyData, boolean sticky) {
    if (keyData == null || pctOfKeyDown == null) {
      return;
    }
    // Sticky keys skip the model and fire only their own key data.
    if (sticky) {
      // For sticky keys, use the best matched key.
      super.fireKeyData(pctOfKeyDown, action, keyData, true);
      return;
    }

    if (spatialModel == null) {
      spatialModel = new KeyProximityModel(softKeyboardView);
    }

    nearbyKeys.clear();
    nearbyWeights.clear();
    spatialModel.collectCandidates((int) pctOfKeyDown.getLastX(),
        (int) pctOfKeyDown.getLastY(), pctOfKeyDown.getKeyView(), nearbyKeys, nearbyWeights);
    // With one nearby key or none, there is nothing to weigh, so the given key data alone is
    // fired.
    if (nearbyKeys.size() <= 1) {
      // If the number of nearby keys is fewer than two, just fire the
      // given key.
      super.fireKeyData(pctOfKeyDown, action, keyData, false);
      return;
    }

    delegate.declareTargetHandler();
    // For nearby-most soft-keys, fire known key data.
    List nearSoftKeys = nearbyKeys;
    nearbyKeyDefs.clear();
    // The primary PRESS key data of each nearby key pairs with the weight at the same position in
    // `nearbyWeights`.
    for (SoftKeyView nearSoftKey : (List<SoftKeyView>) nearSoftKeys) {
      nearbyKeyDefs.add(nearSoftKey.getPrimaryAction(EventType.PRESS).getKeyData());
    }
    List keyDataList = nearbyKeyDefs;
    List scoreList = nearbyWeights;
    delegate.declareTargetHandler();
    // One event carries all nearby key data and scores, plus the touch position and the modifier
    // mask.
    delegate.fireEvent(KeyEventBuilder.obtain()
            .setAction(action)
            .setKeyDataAndScores(keyDataList, scoreList)
            .setTouchPosition(pctOfKeyDown.getLastX(), pctOfKeyDown.getLastY())
            .setMetaKeyMask(super.getKeyboardId()));
  }
}
