/*
 * Pairs a keyboard view with the extractor that converts its keys. The nested builder holds one
 * key's mutable fields and copies them into a new KeyProto on each build.
 */
package com.google.android.apps.inputmethod.libs.gestureui;

import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyboardView;

import unnamed.KeyProto;

/**
 * Holds the keyboard view and the {@code IMultiKeyProtoExtractor} used to convert its keys to
 * KeyProtos.
 */
public final class KeyboardLayoutProtoBuilder {

  public SoftKeyboardView view;
  public final IMultiKeyProtoExtractor extractor;

  public KeyboardLayoutProtoBuilder(IMultiKeyProtoExtractor extractor) {
    this.extractor = extractor;
  }

  public static class KeyProtoBuilder {
    public float width;
    public float height;
    public float x;
    public float y;
    public int keyCode;
    public int type;
    public String label;
    public boolean repeatable;

    /**
     * Each call returns a new KeyProto, so later changes to this builder leave protos already
     * built unchanged.
     */
    public final KeyProto build() {
      KeyProto keyProto = new KeyProto();
      keyProto.width = width;
      keyProto.height = height;
      keyProto.x = x;
      keyProto.y = y;
      keyProto.keyCode = keyCode;
      keyProto.type = type;
      keyProto.label = label;
      keyProto.repeatable = repeatable;
      return keyProto;
    }
  }
}
