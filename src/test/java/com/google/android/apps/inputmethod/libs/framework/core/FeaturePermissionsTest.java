package com.google.android.apps.inputmethod.libs.framework.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.apps.inputmethod.cantonese.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.PreferenceStore;

/**
 * A feature that needs runtime permissions (assisted phrases, which read the contacts, as the app
 * registers it): turning it on asks for its permissions through the permissions activity, and the
 * answer leaves it on or turns it off.
 */
@RunWith(RobolectricTestRunner.class)
public class FeaturePermissionsTest {
  private static final String[] CONTACTS = {Manifest.permission.READ_CONTACTS};

  private Application app;
  private PreferenceStore prefs;
  private FeaturePermissionsManager manager;

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    prefs = PreferenceStore.getInstance(app);
    manager = FeaturePermissionsManager.getInstance(app);
    prefs.putBoolean(R.string.pref_key_assisted_phrases_enabled, false);
  }

  @Test
  public void grantedPermissionsTurnTheFeatureOn() {
    PermissionsActivity request = userTurnsTheFeatureOn();
    assertFalse(manager.isFeatureEnabled(R.string.pref_key_assisted_phrases_enabled));

    shadowOf(app).grantPermissions(CONTACTS);
    request.onRequestPermissionsResult(requestCode(request), CONTACTS,
        new int[] {PackageManager.PERMISSION_GRANTED});

    assertTrue(prefs.getBoolean(R.string.pref_key_assisted_phrases_enabled));
    assertTrue(manager.isFeatureEnabled(R.string.pref_key_assisted_phrases_enabled));
    assertTrue(request.isFinishing());
  }

  @Test
  public void refusedPermissionsKeepTheFeatureOff() {
    PermissionsActivity request = userTurnsTheFeatureOn();

    request.onRequestPermissionsResult(requestCode(request), CONTACTS,
        new int[] {PackageManager.PERMISSION_DENIED});

    assertFalse(prefs.getBoolean(R.string.pref_key_assisted_phrases_enabled));
    assertFalse(manager.isFeatureEnabled(R.string.pref_key_assisted_phrases_enabled));
    assertEquals(app.getString(R.string.permissions_denied_message) + "\n"
        + app.getString(R.string.assited_phrase_feature), ShadowToast.getTextOfLatestToast());
    assertTrue(request.isFinishing());
  }

  /**
   * Turns the feature on with no activity in front, so the manager asks through the permissions
   * activity; returns that activity once it has put the question to the system.
   */
  private PermissionsActivity userTurnsTheFeatureOn() {
    prefs.putBoolean(R.string.pref_key_assisted_phrases_enabled, true);
    Intent started = shadowOf(app).getNextStartedActivity();
    assertEquals(PermissionsActivity.class.getName(), started.getComponent().getClassName());
    assertArrayEquals(CONTACTS, started.getStringArrayExtra("requested_permissions"));
    PermissionsActivity request =
        Robolectric.buildActivity(PermissionsActivity.class, started).setup().get();
    assertArrayEquals(CONTACTS, shadowOf(request).getLastRequestedPermission().requestedPermissions);
    return request;
  }

  private static int requestCode(PermissionsActivity request) {
    return request.getIntent().getIntExtra("request_code", -1);
  }
}
