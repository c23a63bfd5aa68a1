/*
 * Decides which keys on a nine-key keyboard take part in gesture decoding. A key qualifies only if
 * the Latin base handler accepts it and its key data is marked DECODE. Gestures are tracked within
 * the main keyboard frame, and key size is measured by the shorter and longer sides of the
 * inherited size.
 */
package com.google.android.apps.inputmethod.libs.english.handler;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyView;
import com.google.android.apps.inputmethod.libs.latin.handler.LatinGestureMotionEventHandler;
import unnamed.DisplayMode;

public class English9KeyGestureMotionEventHandler extends LatinGestureMotionEventHandler {

  public English9KeyGestureMotionEventHandler() {
    super(1.2f);
  }

  @Override
  protected final int getMinSize() {
    // For example, a 80×120 size gives 80 here and 120 from getMaxSize.
    return Math.min(size.width, size.height);
  }

  @Override
  protected final int getMaxSize() {
    return Math.max(size.width, size.height);
  }

  @Override
  public final ViewGroup findContainer(View softKeyboardView) {
    // A null keyboard view yields a null container rather than a lookup failure.
    return softKeyboardView == null
        ? null
        : (ViewGroup) softKeyboardView.findViewById(R.id.main_keyboard_frame);
  }

  @Override
  protected final boolean isDecodeKey(SoftKeyView softKeyView) {
    // The base check runs first, so keys it rejects are never inspected further.
    if (!super.isDecodeKey(softKeyView)) {
      return false;
    }
    KeyData keyData = softKeyView.getKeyData();
    // A key without key data is treated as non-decoding.
    return keyData != null && keyData.intention == DisplayMode.DECODE;
  }

}
