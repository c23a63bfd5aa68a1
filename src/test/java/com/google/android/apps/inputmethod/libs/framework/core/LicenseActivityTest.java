/*
 * Checks that the licence activity loads its web view from the app's assets, and that the loaded
 * file exists and is not empty. The URL is read back from the shadowed web view and turned into an
 * asset path to open.
 */
package com.google.android.apps.inputmethod.libs.framework.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.FrameworkResourceIds;

/**
 * The licence page shows the licences the app carries in its assets.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseActivityTest {

  @Test
  public void showsTheLicencesFromTheAssets() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    LicenseActivity activity = Robolectric.buildActivity(LicenseActivity.class).setup().get();

    WebView page = (WebView) activity.findViewById(FrameworkResourceIds.licenseWebView);
    String url = shadowOf(page).getLastLoadedUrl();
    assertEquals("file:///android_asset/licenses.html", url);
    // The page the url names is there.
    InputStream licences = app.getAssets().open(url.substring("file:///android_asset/".length()));
    // Any first byte other than -1 shows that the file is there and not empty.
    assertTrue(licences.read() != -1);
    licences.close();
  }
}
