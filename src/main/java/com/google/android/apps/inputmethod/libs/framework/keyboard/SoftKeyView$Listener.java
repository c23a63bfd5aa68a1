/*
 * Callbacks through which a SoftKeyView reports def, visibility and detach changes.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard;

public interface SoftKeyView$Listener {
  public void onSoftKeyDefChanged(SoftKeyView softKeyView);
  
  public void onVisibilityChanged(SoftKeyView softKeyView);
  
  public void onDetachedFromWindow(SoftKeyView softKeyView);
}
