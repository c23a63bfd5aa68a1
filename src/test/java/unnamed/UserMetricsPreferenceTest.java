/*
 * Writes the preference on and then off, checking the tracker's state after each write, then types
 * with it off and compares the count of logged events before and after the session.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.apps.inputmethod.cantonese.ImeTestHost;
import com.google.android.apps.inputmethod.cantonese.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The application starts and stops its user-metrics tracker with the user-metrics preference; with
 * the tracker stopped, the input method sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class UserMetricsPreferenceTest {

  @Test
  public void trackingFollowsTheUserMetricsPreference() {
    Context context = RuntimeEnvironment.getApplication();
    UserMetricsTracker tracker = (UserMetricsTracker) UserMetricsProvider.getInstance();
    PreferenceStore prefs = PreferenceStore.getInstance(context);

    // The state is asserted straight after each write, with no looper idling, so the tracker must
    // follow the preference synchronously.
    prefs.putBoolean(PreferenceKeys.enableUserMetricsKey, true);
    assertTrue(tracker.isTrackerStarted());

    prefs.putBoolean(PreferenceKeys.enableUserMetricsKey, false);
    assertFalse(tracker.isTrackerStarted());

    // The count is compared with the one taken here rather than with zero, since the shared logger
    // service may already hold events from earlier runs.
    int before = ClearcutLoggerServiceStandIn.getInstance().getLoggedEvents().size();
    ImeTestHost host = ImeTestHost.start();
    host.tapKey(R.id.key_n).tapKey(R.id.key_space);
    host.stop();
    assertEquals(before, ClearcutLoggerServiceStandIn.getInstance().getLoggedEvents().size());
  }
}
