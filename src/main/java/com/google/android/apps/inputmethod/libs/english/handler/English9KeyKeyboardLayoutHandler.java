/*
 * Supplies the nine-key keyboard's layout to gesture decoding. It pairs the proto extractor with
 * the base layout, whose height is cut to 30 percent.
 */
package com.google.android.apps.inputmethod.libs.english.handler;

import com.google.android.apps.inputmethod.libs.gestureui.AbstractKeyboardLayoutHandler;
import com.google.android.apps.inputmethod.libs.gestureui.IMultiKeyProtoExtractor;
import com.google.inputmethod.keyboard.decoder.nano.KeyboardData$KeyboardLayout;

import unnamed.KeyboardProtoExtractor;

public class English9KeyKeyboardLayoutHandler extends AbstractKeyboardLayoutHandler {

  @Override
  public final IMultiKeyProtoExtractor getExtractor() {
    return new KeyboardProtoExtractor();
  }

  @Override
  public final KeyboardData$KeyboardLayout buildKeyboardLayout() {
    final KeyboardData$KeyboardLayout layout = super.buildKeyboardLayout();
    // The height scales in place on the base result, for example 400 becomes 120.
    layout.height *= 0.30;
    return layout;
  }
}
