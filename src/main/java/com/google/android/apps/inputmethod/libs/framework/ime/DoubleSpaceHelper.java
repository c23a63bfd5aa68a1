package com.google.android.apps.inputmethod.libs.framework.ime;

import android.view.ViewConfiguration;

import com.google.android.apps.inputmethod.libs.framework.core.IImeDelegate;

/** Helper class for period insertion via double-tap on space. */
public final class DoubleSpaceHelper {

  /** Delegate to help with a couple of double-space period decisions. */
  public interface Delegate {
    /** Determines whether we should add a period. */
    public boolean shouldAddPeriod(
        /** code point before the inserted space */
        int codePoint);
  }

  /**
   * Platform double-tap timeout, read once per process. Two spaces within it count as a double
   * tap.
   */
  private static final long doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
  private final IImeDelegate imeDelegate;
  private final Delegate delegate;
  private String periodText;
  private long lastSpaceTime;

  public DoubleSpaceHelper(IImeDelegate imeDelegate, Delegate delegate, String periodText) {
    this.imeDelegate = imeDelegate;
    this.delegate = delegate;
    this.periodText = periodText;
  }

  /** Resets last space time. */
  public void resetLastSpaceTime() {
    // A time of 0 is always outside the timeout, so the next space cannot add a period.
    lastSpaceTime = 0;
  }

  /**
   * Inserts a period if double-space is tapped and the associated conditions hold. It's assumed
   * that a space is inserted before the position where this method is called. Returns whether a
   * period is inserted.
   */
  public boolean maybeInsertPeriod() {
    // Without period text the feature is off, and the tap time is not recorded.
    if (periodText == null) {
      return false;
    }

    long now = System.currentTimeMillis();
    if (now - lastSpaceTime <= doubleTapTimeout) {
      boolean shouldInsertPeriod = false;
      // Three chars are read so a surrogate pair before the space is still read whole, e.g. high,
      // low and ' ' gives one code point.
      CharSequence beforeCursor = imeDelegate.getTextBeforeCursor(3, 0);
      int codePointBeforeLen = (beforeCursor != null) ? beforeCursor.length() : 0;
      if (codePointBeforeLen >= 2 && beforeCursor.charAt(codePointBeforeLen - 1) == ' ') {
        shouldInsertPeriod = delegate
            .shouldAddPeriod(Character.codePointBefore(beforeCursor, codePointBeforeLen - 1));
      }
      if (shouldInsertPeriod) {
        imeDelegate.replaceText(1, 0, periodText, false);
        // 0 marks success. It is stored as the last space time, so a third quick space adds no
        // second period.
        now = 0;
      }
    }
    lastSpaceTime = now;
    return (now == 0);
  }
}
