/*
 * Permission page of the first-run pager, adjusted after inflation: the permission icon is hidden,
 * the description is blanked, the check box starts checked, and links in the legal text respond to
 * taps.
 */
package com.google.android.apps.inputmethod.libs.framework.firstrun;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.FrameworkResourceIds;

/**
 * A view pager item showing permission information.
 */
public class FirstRunPermissionPage extends LinearLayout {

  public FirstRunPermissionPage(Context context) {
    super(context);
  }

  public FirstRunPermissionPage(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public FirstRunPermissionPage(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // Hide the icon, clear the description and check the box.
    findViewById(FrameworkResourceIds.permissionIcon).setVisibility(View.GONE);
    CheckBox textMessage = (CheckBox) findViewById(FrameworkResourceIds.permissionCheckBox);
    TextView textDescription = (TextView) findViewById(FrameworkResourceIds.permissionDescription);
    textDescription.setText("");
    textMessage.setChecked(true);
    // Make links in the legal text clickable.
    TextView legalText = (TextView) findViewById(FrameworkResourceIds.legalText);
    if (legalText != null) {
      // LinkMovementMethod is what makes link spans in the text respond to taps.
      legalText.setMovementMethod(LinkMovementMethod.getInstance());
    }
  }
}
