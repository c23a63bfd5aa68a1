package com.google.android.apps.inputmethod.libs.framework.ime;

import com.google.android.apps.inputmethod.libs.framework.core.IImeContextDelegate;

/**
 * A processor that reads the editor around the cursor. The processor chain hands it the IME's
 * context delegate before it is initialized.
 */
public interface IImeContextAwareProcessor {

  /**
   * Sets the delegate the processor queries for the text around the cursor.
   */
  void setImeContextDelegate(IImeContextDelegate imeContextDelegate);
}
