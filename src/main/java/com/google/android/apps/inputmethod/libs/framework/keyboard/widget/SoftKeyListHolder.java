package com.google.android.apps.inputmethod.libs.framework.keyboard.widget;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;
import com.google.android.apps.inputmethod.libs.framework.keyboard.ISoftKeyViewsHolder;

/**
 * A view holding a list of soft keys, filled from a whole list of soft key defs; single keys it
 * reserves can be set by key id.
 */
public interface SoftKeyListHolder extends ISoftKeyViewsHolder {

  /**
   * Shows the given soft keys; null or an empty array clears the list.
   */
  void setSoftKeyDefs(SoftKeyDef[] softKeyDefs);

  /**
   * Sets the def of the key with the given id; returns false when the holder has no such key.
   */
  boolean setSoftKeyDef(int keyId, SoftKeyDef softKeyDef);
}
