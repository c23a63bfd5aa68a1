package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.google.android.apps.inputmethod.libs.framework.core.AppBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The application starts and stops the user-metrics tracker with the user-metrics preference; a
 * stopped tracker sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppBase.class)
public class UserMetricsPreferenceTest {

  @Test
  public void trackingFollowsTheUserMetricsPreference() throws Exception {
    AppBase app = (AppBase) RuntimeEnvironment.getApplication();
    UserMetricsTracker tracker = new UserMetricsTracker();
    UserMetricsProvider.setTracker(tracker);
    PreferenceStore prefs = PreferenceStore.getInstance(app);

    prefs.putBoolean(PreferenceKeys.enableUserMetricsKey, true);
    assertTrue(tracker.isTrackerStarted());

    prefs.putBoolean(PreferenceKeys.enableUserMetricsKey, false);
    assertFalse(tracker.isTrackerStarted());

    int before = ClearcutLoggerServiceStandIn.getInstance().getLoggedEvents().size();
    EditorInfo info = new EditorInfo();
    info.inputType = InputType.TYPE_CLASS_TEXT;
    tracker.trackStartInput(info, 0, false);
    tracker.trackFinishInput();
    for (int i = 0; i < 10; i++) {
      ShadowLooper.idleMainLooper();
      Thread.sleep(20);
    }
    assertEquals(before, ClearcutLoggerServiceStandIn.getInstance().getLoggedEvents().size());
  }
}
