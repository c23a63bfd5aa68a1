/*
 * Checks that the launcher activity starts the settings activity named by the input method's
 * description, in a new task, and then finishes itself. So that the input method can be found, the
 * test turns the package's own input method services into `InputMethodInfo` objects and lists them
 * with the shadowed input method manager before it builds the activity.
 */
package com.google.android.apps.inputmethod.libs.framework.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.google.android.apps.inputmethod.cantonese.preference.SettingsActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The launcher entry opens the settings activity that the input method's description
 * (res/xml/method.xml) names, and closes itself.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

  @Test
  public void opensTheSettingsOfTheInputMethodAndFinishes() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // The host lists this package's input method as it reads it from the manifest.
    List<ResolveInfo> services = app.getPackageManager().queryIntentServices(
        new Intent(InputMethod.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
    List<InputMethodInfo> infos = new ArrayList<InputMethodInfo>();
    for (ResolveInfo service : services) {
      infos.add(new InputMethodInfo(app, service));
    }
    shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE))
        .setInputMethodInfoList(infos);

    // `setup` takes the activity through create, start and resume, where it starts the settings.
    LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();

    Intent started = shadowOf(app).getNextStartedActivity();
    assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
    // Only the NEW_TASK bit is checked; other flags may also be set.
    assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    assertTrue(activity.isFinishing());
  }
}
