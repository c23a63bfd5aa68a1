/*
 * Shows a one-key preview popup. init takes the first key data, icon and label of an action. It
 * shows either the icon or the text view, sets the pressed state for long-press events, and
 * returns offsets for positioning the popup against the anchor view. The visibility and pressed
 * flags record the last applied state, so child views are only touched when something changes. The
 * measured size is kept after the first measurement unless the remeasure_on_change attribute is
 * set. handle returns whatever key data the last successful init stored.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.ActionDef;
import com.google.android.apps.inputmethod.libs.framework.keyboard.PopupShowable;

import unnamed.AttributeReader;
import unnamed.EventType;
import unnamed.FrameworkResourceIds;

public class BasicPopupView extends AbstractPopupView implements PopupShowable {
  private View arrowView;
  private TextView textView;
  private ImageView iconView;
  /**
   * Read from the remeasure_on_change attribute, default false; when true, init measures on every
   * call instead of reusing the saved size.
   */
  private boolean remeasureOnChange;

  // Remember to avoid unnecessary drawing calls.
  private boolean textHidden = true;
  private boolean iconHidden = true;
  /**
   * The two pressed flags are always assigned together, so either one holds the last value passed
   * to setPressed, whichever child is showing.
   */
  private boolean textPressed = false;
  private boolean iconPressed = false;

  private KeyData keyData; // to save a reference to the key under the default data.
  /**
   * Zero means not yet measured, which forces init to measure.
   */
  private int measuredHeight;
  private int measuredWidth;

  public BasicPopupView(Context context, AttributeSet attr) {
    super(context, attr);
  }

  public BasicPopupView(Context context, AttributeSet attr, int defStyle) {
    super(context, attr, defStyle);
  }

  @Override
  protected void onInitAttributes(Context context, AttributeSet attr) {
    super.onInitAttributes(context, attr);
    remeasureOnChange = AttributeReader.readBooleanAttribute(
        context, attr, null, "remeasure_on_change", false);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // The text and icon views are used in init without null checks; the arrow view may be absent
    // and is checked there.
    textView = (TextView) findViewById(FrameworkResourceIds.popup_text);
    iconView = (ImageView) findViewById(FrameworkResourceIds.popup_icon);
    arrowView = findViewById(FrameworkResourceIds.popup_arrow);
  }

  @Override
  public KeyData handle(float x, float y) {
    // Always returns the initial key data rather than actual result.
    return keyData;
  }

  @Override
  public KeyData init(View parentView, View anchorView, float centerX, float centerY,
      ActionDef actionDef, int[] outOffsets, boolean isUpper) {
    // Returns null and leaves every view and field unchanged when there is no action or it has no
    // value.
    if (actionDef == null || actionDef.hasValue() == false) {
      return null;
    }
    keyData = actionDef.keyData[0];
    int iconId = actionDef.getValue(0);
    String text = actionDef.getLabel(0);
    boolean newPressed = actionDef.event == EventType.LONG_PRESS;
    // A nonzero icon resource takes precedence over the label; if the icon is zero and the label
    // is null, neither branch runs and the previous content stays shown.
    if (iconId != 0) {
      if (textHidden == false) {
        textView.setVisibility(GONE);
        textHidden = true;
      }
      if (newPressed != iconPressed) {
        setPressed(newPressed);
        iconPressed = textPressed = newPressed;
      }
      iconView.setImageResource(iconId);
      if (iconHidden == true) {
        iconView.setVisibility(VISIBLE);
        iconHidden = false;
      }
    } else  if (text != null) {
      if (iconHidden == false) {
        iconView.setImageDrawable(null);
        iconView.setVisibility(GONE);
        iconHidden = true;
      }
      CharSequence displayText = popupLayout.applyUnderline(text, keyData.intention);
      if (newPressed != textPressed) {
        setPressed(newPressed);
        textPressed = iconPressed = newPressed;
      }
      textView.setText(displayText);
      if (textHidden == true) {
        textView.setVisibility(VISIBLE);
        textHidden = false;
      }
    }
    if (arrowView != null) {
      arrowView.setVisibility(isUpper ? VISIBLE : GONE);
    }
    // The saved size is reused while both dimensions are nonzero, so content changes do not resize
    // the popup unless remeasure_on_change is set.
    if (remeasureOnChange || measuredHeight == 0 || measuredWidth == 0) {
      measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
      measuredHeight = getMeasuredHeight();
      measuredWidth = getMeasuredWidth();
    }
    // Centers the popup over the anchor: a 120-wide popup over an 80-wide anchor gives an x offset
    // of -20, and the y offset is minus the measured height.
    outOffsets[0] = -((measuredWidth - anchorView.getWidth()) / 2);
    outOffsets[1] = -measuredHeight;
    animations.attachPivotListeners(this, 0.5f, 1.0f);
    return keyData;
  }

  @Override
  public boolean acceptMotionEvent() {
    return false;
  }
}
