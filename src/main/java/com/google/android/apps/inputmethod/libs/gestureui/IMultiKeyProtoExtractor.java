/*
 * Converts one soft key, whose geometry is already in the builder, into KeyProtos appended to the
 * caller's list.
 */
package com.google.android.apps.inputmethod.libs.gestureui;

import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyView;

import java.util.List;

import unnamed.KeyProto;

public interface IMultiKeyProtoExtractor {
  public abstract void extractKeys(
      SoftKeyView key, KeyboardLayoutProtoBuilder.KeyProtoBuilder keyProtoBuilder,
      List<KeyProto> keyProtos);
}
