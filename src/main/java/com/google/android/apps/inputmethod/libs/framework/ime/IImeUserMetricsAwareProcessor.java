package com.google.android.apps.inputmethod.libs.framework.ime;

import com.google.android.apps.inputmethod.libs.framework.core.IImeUserMetricsDelegate;

/**
 * A processor that records user metrics. The processor chain hands it the IME's metrics delegate
 * before it is initialized.
 */
public interface IImeUserMetricsAwareProcessor {

  /**
   * Sets the delegate that gives the metrics object used by the IME.
   */
  void setImeUserMetricsDelegate(IImeUserMetricsDelegate imeUserMetricsDelegate);
}
