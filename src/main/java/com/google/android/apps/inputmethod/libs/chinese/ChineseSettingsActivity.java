/*
 * Base for the Chinese settings activity. It loads its headers from a resource, marks the screen
 * for a pending reload, sets the version summary, and trims feature preferences by platform level
 * and feature support.
 */
package com.google.android.apps.inputmethod.libs.chinese;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.google.android.apps.inputmethod.libs.framework.preference.AbstractSettingsActivity;

import java.util.List;

import unnamed.FeatureChecker;
import unnamed.PreferenceKeys;
import unnamed.PreferenceUtils;
import unnamed.ResourceColorIds;
import unnamed.ResourceIds;

public abstract class ChineseSettingsActivity
  extends AbstractSettingsActivity
{
  @Override
  public void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
  }
  
  @Override
  public void onBuildHeaders(List list)
  {
    loadHeadersFromResource(ResourceColorIds.color, list);
    // SettingsActivity.refreshState acts on activation only once this flag is set, which happens
    // after the headers are built.
    this.pendingReload = true;
  }
  
  @Override
  public void initializePreferenceItems(PreferenceScreen screen)
  {
    super.initializePreferenceItems(screen);
    // A failed package lookup leaves the version summary unset.
    try
    {
      Preference preference = screen.findPreference(getString(ResourceIds.versionPreferenceKey));
      if (preference != null)
      {
        PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        preference.setSummary(packageInfo.versionName);
      }
    }
    catch (PackageManager.NameNotFoundException ex) {}
    int preferenceGroupId = ResourceIds.preferenceGroupKey;
    // On API 21 and up, the legacy entry is always removed, and the fallback entry is removed too
    // when the feature is supported. Below 21, a supported feature keeps both entries; otherwise
    // only the legacy entry is removed.
    if (Build.VERSION.SDK_INT >= 21)
    {
      if (FeatureChecker.isSupported(this)) {
        PreferenceUtils.removePreferenceFromGroup(this, screen, preferenceGroupId, PreferenceKeys.featureFallbackKey);
      }
      PreferenceUtils.removePreferenceFromGroup(this, screen, preferenceGroupId, PreferenceKeys.legacyFeatureKey);
    }
    else {
      if (FeatureChecker.isSupported(this)) {
        return;
      }
      PreferenceUtils.removePreferenceFromGroup(this, screen, preferenceGroupId, PreferenceKeys.legacyFeatureKey);
    }
  }
  
  @Override
  protected boolean isValidFragment(String fragmentName)
  {
    return true;
  }
}
