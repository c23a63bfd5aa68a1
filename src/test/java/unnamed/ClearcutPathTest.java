package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.google.android.apps.inputmethod.cantonese.ImeTestHost;
import com.google.android.apps.inputmethod.cantonese.R;
import com.google.android.apps.inputmethod.libs.logging.UserFeedbackActivity;
import com.google.android.gms.clearcut.LogEventParcelable;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Metrics and feedback of the running input method go through the API client to the in-process
 * Play services stand-ins, which keep what they are sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ClearcutPathTest {

  private static List loggedEvents() {
    return ClearcutLoggerServiceStandIn.getInstance().getLoggedEvents();
  }

  /** Waits for the first event logged at or after index from with the given event code. */
  private static LogEvent awaitEvent(final int from, final int mode) throws IOException {
    final LogEventParcelable[] found = new LogEventParcelable[1];
    ImeTestHost.awaitIdleUntil(() -> {
      List events = loggedEvents();
      for (int i = from; i < events.size() && found[0] == null; i++) {
        LogEventParcelable event = (LogEventParcelable) events.get(i);
        if (event.extension != null && event.extension.mode == mode) {
          found[0] = event;
        }
      }
      return found[0] != null;
    });
    LogEvent record = new LogEvent();
    ProtoMessage.mergeFrom(record, found[0].extension.payload);
    return record;
  }

  @Test
  public void countedKeyEventsAreFlushedAsOneEvent() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    PreferenceStore.getInstance(context).putBoolean(PreferenceKeys.enableUserMetricsKey, true);
    int before = loggedEvents().size();
    ImeTestHost host = ImeTestHost.start();

    host.tapKey(R.id.key_n).tapKey(R.id.key_e).tapKey(R.id.key_i).tapKey(R.id.key_space);
    // The counts go out with the next flush, within its interval of two hours.
    ShadowLooper.idleMainLooper(2, TimeUnit.HOURS);

    LogEvent counts = awaitEvent(before, 18);
    assertEquals(context.getPackageName(), counts.label);
    // One event for the input bundle and keyboard typed on, with a count for each key.
    assertEquals("/cantonese_jyutping/PRIME", counts.name);
    int keys = 0;
    for (BasicConfig count : counts.basicConfigs) {
      keys += count.typeD;
    }
    assertEquals(4, keys);
  }

  @Test
  public void scheduledDailyPingLogsTheDeviceInfo() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    int before = loggedEvents().size();
    // The input method schedules the ping as it starts; the first comes within one interval (8
    // hours).
    ImeTestHost.start();
    ShadowLooper.idleMainLooper(8, TimeUnit.HOURS);

    LogEvent ping = awaitEvent(before, 16);
    assertEquals(context.getPackageName(), ping.label);
    assertEquals(Integer.valueOf(DeviceInfo.getVersionCode(context)), ping.count);
  }

  @Test
  public void feedbackActivitySendsItsReport() {
    final int before = FeedbackApi.getSentFeedback().size();
    Activity activity = Robolectric.buildActivity(UserFeedbackActivity.class).setup().get();

    ImeTestHost.awaitIdleUntil(() -> FeedbackApi.getSentFeedback().size() > before);
    FeedbackOptions sent = (FeedbackOptions) FeedbackApi.getSentFeedback().get(before);
    assertEquals(activity.getPackageName() + ".USER_INITIATED_FEEDBACK_REPORT",
        sent.feedbackAction);
    assertNotNull(sent.productSpecificData);
    assertTrue(activity.isFinishing());
  }
}
