package com.google.android.apps.inputmethod.libs.framework.keyboard.widget;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;

/**
 * A soft key list holder that shows, beside its fixed soft keys, keys that change while it is
 * shown, such as the recently used ones.
 */
public interface MutableSoftKeyListHolder extends SoftKeyListHolder {

  /**
   * Replaces the changing keys and shows them with the fixed ones.
   */
  void setMutableSoftKeyDefs(SoftKeyDef[] mutableSoftKeyDefs);
}
