package com.google.android.apps.inputmethod.libs.framework.core;

/**
 * Everything an IME may call back on its host: the text actions, the editor context and the user
 * metrics, plus the end of an asynchronous call.
 */
public interface IImeDelegate
    extends IImeActionDelegate, IImeContextDelegate, IImeUserMetricsDelegate {
  /** Tells the host that an asynchronous call to the IME has been completed. */
  void finishAsyncCall();
}
