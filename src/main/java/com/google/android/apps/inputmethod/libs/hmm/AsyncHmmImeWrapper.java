package com.google.android.apps.inputmethod.libs.hmm;

import com.google.android.apps.inputmethod.libs.framework.core.IIme;
import com.google.android.apps.inputmethod.libs.framework.ime.AbstractAsyncIme;
import com.google.android.apps.inputmethod.libs.framework.ime.IAsyncImeHelper;

import unnamed.ResourceIds3;
import unnamed.XmlDumper;

/**
 * Wraps an AbstractHmmIme into an AbstractAsyncIme.
 */
public class AsyncHmmImeWrapper extends AbstractAsyncIme {

  public AbstractHmmIme mWrappedIme;

  /**
   * Callback to create the deferred IME from the class name in the IME definition.
   */
  @Override
  public IIme createWrappedIme() {
    // The IME definition must supply the class name, and the created instance must be an
    // AbstractHmmIme.
    CharSequence className = mImeDef.resources.getString(ResourceIds3.layoutId,
        null);
    // Note that we use the context of the outer object to be wrapped.
    mWrappedIme = (AbstractHmmIme) XmlDumper.createInstance(mContext,
        className.toString(), new Object[0]);
    return mWrappedIme;
  }

  /**
   * Returns the wrapped IME as the helper for IME methods that require a response.
   */
  @Override
  public IAsyncImeHelper getAsyncImeHelper() {
    // Null until createWrappedIme has run.
    return mWrappedIme;
  }
}
