/*
 * Theme choice page of the first run. After inflation it marks the dark or the light preview as
 * selected according to the stored theme preference. It then attaches click listeners that receive
 * both previews and the preference store, so a click can update the selection and the stored value
 * together.
 */
package com.google.android.apps.inputmethod.libs.framework.firstrun;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import unnamed.FrameworkResourceIds;
import unnamed.PreferenceKeys;
import unnamed.PreferenceStore;
import unnamed.ThemeFirstClickListener;
import unnamed.ThemeSecondClickListener;

/**
 * A view pager item selecting theme.
 */
public class FirstRunThemePage extends LinearLayout {

  public FirstRunThemePage(Context context) {
    super(context);
  }

  public FirstRunThemePage(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public FirstRunThemePage(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onFinishInflate() {
    ImageView darkTheme = (ImageView) findViewById(FrameworkResourceIds.darkTheme);
    ImageView lightTheme = (ImageView) findViewById(FrameworkResourceIds.lightTheme);
    PreferenceStore pref = PreferenceStore.getInstance(getContext());
    Resources res = getResources();
    // The theme default from resources applies when no theme is stored.
    String currentTheme = pref.getString(PreferenceKeys.themeKey,
        res.getString(PreferenceKeys.defaultTheme));
    // Both previews are cleared first, so a stored value that matches neither the dark nor the
    // light value leaves neither selected.
    darkTheme.setSelected(false);
    lightTheme.setSelected(false);
    if (currentTheme.equals(res.getString(PreferenceKeys.darkThemeValue))) {
      darkTheme.setSelected(true);
    } else if (currentTheme.equals(res.getString(PreferenceKeys.lightThemeValue))) {
      lightTheme.setSelected(true);
    }
    darkTheme.setOnClickListener(new ThemeFirstClickListener(this, darkTheme, lightTheme, pref));
    lightTheme.setOnClickListener(new ThemeSecondClickListener(this, darkTheme, lightTheme, pref));
  }
}
