package com.google.android.apps.inputmethod.libs.framework.core;

import android.content.Context;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A {@link TextView} whose styled text may hold links; the links respond to taps.
 */
public class LinkableTextView extends TextView {

  public LinkableTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Shows the text and lets its clickable spans take taps.
   */
  public void setText(Spanned text) {
    setMovementMethod(LinkMovementMethod.getInstance());
    super.setText(text);
  }
}
