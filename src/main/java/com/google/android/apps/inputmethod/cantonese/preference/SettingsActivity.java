/*
 * Settings activity that, on each state refresh, first defers to the first-run flow. Otherwise it
 * may send an install that is neither activated nor a system app to the activation page of the
 * first-run activity. It also names the actions for the primary and secondary entries.
 */
package com.google.android.apps.inputmethod.cantonese.preference;

import android.content.Intent;

import com.google.android.apps.inputmethod.cantonese.firstrun.CantoneseFirstRunActivity;
import com.google.android.apps.inputmethod.libs.chinese.ChineseSettingsActivity;
import com.google.android.apps.inputmethod.libs.framework.firstrun.FirstRunActivity;

import unnamed.DeviceInfo;

public class SettingsActivity
  extends ChineseSettingsActivity
{
  @Override
  public void refreshState()
  {
    if (FirstRunActivity.startIfFirstRun(this, CantoneseFirstRunActivity.class)) {
      return;
    }
    // This fires only after the headers are built (pendingReload), and setting restartPending
    // makes it launch the page only once.
    if ((this.pendingReload) && (!this.restartPending) && (!this.settingsHelper.isActivated()) && (!DeviceInfo.isSystemApp(this)))
    {
      this.restartPending = true;
      Intent intent = new Intent(this, CantoneseFirstRunActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra("activation_page", true);
      startActivity(intent);
      return;
    }
  }
  
  @Override
  public String getPrimaryAction()
  {
    return "com.google.android.apps.inputmethod.cantonese.FIRST_RUN";
  }
  
  @Override
  public String getSecondaryAction()
  {
    return "com.google.android.apps.inputmethod.cantonese.USER_FEEDBACK";
  }
}
