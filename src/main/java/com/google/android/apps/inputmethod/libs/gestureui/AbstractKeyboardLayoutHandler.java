/*
 * Reports the soft keyboard's key geometry to the motion-event delegate as an event, rather than
 * acting on touches. A layout event is sent on activate, and also when the view is set or its
 * bounds change while the delegate is active. To build that event, buildKeyboardLayout reads the
 * view's LayoutData and fills one shared KeyProtoBuilder per key. The subclass's extractor then
 * turns each key into KeyProtos. initialize must run before any other call, since every path reads
 * the delegate.
 */
package com.google.android.apps.inputmethod.libs.gestureui;

import android.content.Context;
import android.view.MotionEvent;

import com.google.android.apps.inputmethod.libs.framework.core.Event;
import com.google.android.apps.inputmethod.libs.framework.core.IKeyboard;
import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyMappingDef;
import com.google.android.apps.inputmethod.libs.framework.keyboard.IMotionEventHandlerDelegate;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyView;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyboardView;
import com.google.android.apps.inputmethod.libs.framework.keyboard.handler.AbstractMotionEventHandler;
import com.google.inputmethod.keyboard.decoder.nano.KeyboardData$KeyboardLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.KeyProto;
import unnamed.LayoutData;
import unnamed.ModifierUtils;

public abstract class AbstractKeyboardLayoutHandler extends AbstractMotionEventHandler {

  /**
   * Set only in initialize and dereferenced without a null check by isDelegateActive,
   * fireLayoutEvent and buildKeyboardLayout.
   */
  private IMotionEventHandlerDelegate delegate;
  /**
   * Stays null until setSoftKeyboardView runs; while null, fireLayoutEvent sends nothing.
   */
  private SoftKeyboardView keyboardView;

  @Override
  public void initialize(Context context, IMotionEventHandlerDelegate delegate) {
    this.delegate = delegate;
  }

  @Override
  public void setSoftKeyboardView(SoftKeyboardView softKeyboardView) {
    this.keyboardView = softKeyboardView;
    // Pushes the new view's layout right away only when the delegate is active; otherwise it waits
    // for activate.
    if (isDelegateActive()) {
      fireLayoutEvent();
    }
  }

  @Override
  public void onSoftKeyboardViewLayout(
      boolean changed, int left, int top, int right, int bottom) {
    // When changed is false the bounds are unchanged, so the layout already sent still holds.
    if (changed && isDelegateActive()) {
      fireLayoutEvent();
    }
  }

  @Override
  public void handle(MotionEvent motionEvent) {}

  @Override
  public void activate() {
    fireLayoutEvent();
  }

  private final boolean isDelegateActive() {
    return delegate.isActive();
  }

  /**
   * Sends the layout of the current keyboard view to the delegate as a key event.
   */
  private final void fireLayoutEvent() {
    if (keyboardView != null) {
      IMotionEventHandlerDelegate eventDelegate = delegate;
      Event event = Event.obtain().reset();
      IKeyboard keyboard = delegate.getKeyboard();
      // Carries the keyboard's current modifier state, or 0 when the delegate has no keyboard.
      event.metaState = keyboard != null ? ModifierUtils.getMetaState(keyboard) : 0;
      // The event's key data holds a fixed code, no label and the layout built at this moment as
      // its payload.
      Event layoutEvent = event.setKeyData(new KeyData(-10044, null, buildKeyboardLayout()));
      layoutEvent.flags = 0;
      eventDelegate.fireEvent(layoutEvent);
    }
  }

  /**
   * Build KeyboardLayout based on the current view.
   */
  public KeyboardData$KeyboardLayout buildKeyboardLayout() {
    KeyMappingDef keyMappingDef = delegate.getKeyboardViewDef().keyMapping;

    // The extractor is fetched once per build and used for every key in the loop below.
    final IMultiKeyProtoExtractor extractor = getExtractor();
    KeyboardLayoutProtoBuilder keyboardLayoutProtoBuilder = new KeyboardLayoutProtoBuilder(
        extractor);
    keyboardLayoutProtoBuilder.view = keyboardView;

    KeyboardData$KeyboardLayout keyboardLayout = new KeyboardData$KeyboardLayout();
    keyboardLayout.height = keyboardLayoutProtoBuilder.view.getHeight();
    keyboardLayout.width = keyboardLayoutProtoBuilder.view.getWidth();
    LayoutData layout = keyboardLayoutProtoBuilder.view.getLayoutData();
    keyboardLayout.originY = layout.originY;
    keyboardLayout.originX = layout.originX;

    int count = layout.keys.size();
    // The size is only an initial capacity; the list grows if extractors add more protos.
    List<KeyProto> keyProtos = new ArrayList<>(count * 3);

    KeyboardLayoutProtoBuilder.KeyProtoBuilder keyProtoBuilder =
        new KeyboardLayoutProtoBuilder.KeyProtoBuilder();
    for (int i = 0; i < count; ++i) {
      // One builder is reused for all keys, so each field is cleared first; otherwise type, label
      // or repeatable set for an earlier key would carry into this one.
      keyProtoBuilder.width = 0;
      keyProtoBuilder.height = 0;
      keyProtoBuilder.x = 0;
      keyProtoBuilder.y = 0;
      keyProtoBuilder.keyCode = 0;
      keyProtoBuilder.type = 0;
      keyProtoBuilder.label = null;
      keyProtoBuilder.repeatable = false;

      // Index i addresses the keys map and the xs, ys, widths and heights arrays together, so
      // those arrays must line up with the keys' order.
      keyProtoBuilder.keyCode = layout.keys.keyAt(i);
      keyProtoBuilder.x = layout.xs[i];
      keyProtoBuilder.y = layout.ys[i];
      keyProtoBuilder.width = layout.widths[i];
      keyProtoBuilder.height = layout.heights[i];

      SoftKeyView softKeyView = layout.keys.valueAt(i);
      // The extractor may append any number of protos for this key, built from the geometry set
      // above.
      keyboardLayoutProtoBuilder.extractor.extractKeys(softKeyView, keyProtoBuilder, keyProtos);
    }

    // Keys appear in the array in the order the extractor appended them.
    keyboardLayout.keys = keyProtos.toArray(new KeyProto[keyProtos.size()]);
    return keyboardLayout;
  }

  /**
   * @return The {@code IMultiKeyProtoExtractor} that this {@code AbstractKeyboardLayoutHandler} uses.
   */
  public abstract IMultiKeyProtoExtractor getExtractor();
}
