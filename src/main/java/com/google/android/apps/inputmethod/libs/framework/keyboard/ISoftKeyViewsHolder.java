/*
 * Lets callers set click and touch listeners on the soft key views that a holder contains.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard;

import android.view.View;

public abstract interface ISoftKeyViewsHolder
{
  public abstract void setSoftKeyViewOnClickListener(View.OnClickListener listener);

  public abstract void setSoftKeyViewOnTouchListener(View.OnTouchListener listener);
}
