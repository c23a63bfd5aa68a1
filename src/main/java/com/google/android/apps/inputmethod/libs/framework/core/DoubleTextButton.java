/*
 * Button that shows the textActivated attribute string while activated and the textInactivated
 * string otherwise, updating its text whenever setActivated is called.
 */
package com.google.android.apps.inputmethod.libs.framework.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import unnamed.AttributeReader;

/**
 * A customized {@link Button} that shows two kinds of text depending on the
 * activated state.
 */
public class DoubleTextButton extends Button {
	
	  private String activatedText;
    private String inactivatedText;

	public DoubleTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
        this.activatedText = AttributeReader.readStringAttributeByName(
            context, attrs, null, "textActivated");
        this.inactivatedText = AttributeReader.readStringAttributeByName(
            context, attrs, null, "textInactivated");
        // Sets the text once here so it matches the activated state before any setActivated call.
        setText((isActivated() ? activatedText : inactivatedText));
	}
	
	@Override
	public void setActivated(boolean isActivated) {
		super.setActivated(isActivated);
		setText(isActivated ? activatedText : inactivatedText);
	}
}
