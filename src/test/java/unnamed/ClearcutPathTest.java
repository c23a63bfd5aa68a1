package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Parcel;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;

import com.google.android.apps.inputmethod.libs.logging.UserFeedbackActivity;
import com.google.android.gms.clearcut.LogEventParcelable;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.playlog.internal.PlayLoggerContext;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Log events, counters and feedback go through the API client to the in-process Play services
 * stand-ins, which keep what they are sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClearcutPathTest {

  /** Runs the main looper until the condition holds; work also runs on pool threads. */
  private static void await(Callable<Boolean> condition) throws Exception {
    for (int i = 0; i < 300; i++) {
      ShadowLooper.idleMainLooper();
      if (condition.call()) {
        return;
      }
      Thread.sleep(20);
    }
    fail("condition not reached");
  }

  private static List loggedEvents() {
    return ClearcutLoggerServiceStandIn.getInstance().getLoggedEvents();
  }

  @Test
  public void playServicesAreAvailable() {
    Context context = RuntimeEnvironment.getApplication();
    assertEquals(ConnectionResult.SUCCESS,
        ApiAvailabilityUtil.getInstance().getPlayServicesStatus(context));
  }

  @Test
  public void trackedEventReachesTheLoggerService() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    final int before = loggedEvents().size();
    LogEvent event = new LogEvent();
    event.label = "some.package";
    PlayLogger.getInstance(context).trackEvent(event, 16);
    await(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return loggedEvents().size() > before;
      }
    });
    LogEventParcelable logged = (LogEventParcelable) loggedEvents().get(before);
    assertEquals(16, logged.extension.mode);
    assertArrayEquals(ProtoMessage.toByteArray(event), logged.extension.payload);
    // The event is serialized into the parcel's payload before it is sent.
    assertArrayEquals(ProtoMessage2.toByteArray(logged.extension), logged.payload);
  }

  @Test
  public void exportedCountersReachTheLoggerService() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    final int before = loggedEvents().size();
    PlayLogger logger = PlayLogger.getInstance(context);
    logger.getCounters().getCounter("COMMIT").add(3);
    logger.trackCounters();
    await(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return loggedEvents().size() > before;
      }
    });
    LogEventParcelable logged = (LogEventParcelable) loggedEvents().get(before);
    assertNotNull(logged.metric);
    // The counters' bytes become the event's payload.
    assertArrayEquals(logged.metric.toByteArray(), logged.extension.payload);
    assertTrue(logged.extension.payload.length > 0);
  }

  @Test
  public void dailyPingLogsTheDeviceInfo() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    final int before = loggedEvents().size();
    DeviceInfoLogTask task =
        (DeviceInfoLogTask) new MetricsTaskFactory(context).createPeriodicalTask("daily_ping_task", 0);
    assertTrue(task.logDeviceInfo());
    await(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return loggedEvents().size() > before;
      }
    });
    LogEventParcelable logged = (LogEventParcelable) loggedEvents().get(before);
    assertEquals(16, logged.extension.mode);
    LogEvent record = new LogEvent();
    ProtoMessage.mergeFrom(record, logged.extension.payload);
    assertEquals(context.getPackageName(), record.label);
    assertEquals(Integer.valueOf(DeviceInfo.getVersionCode(context)), record.count);
  }

  /** The first event logged at or after index from with the given event code. */
  private static LogEventParcelable awaitEvent(final int from, final int mode) throws Exception {
    final LogEventParcelable[] found = new LogEventParcelable[1];
    await(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        List events = loggedEvents();
        for (int i = from; i < events.size(); i++) {
          LogEventParcelable event = (LogEventParcelable) events.get(i);
          if (event.extension != null && event.extension.mode == mode) {
            found[0] = event;
            return true;
          }
        }
        return false;
      }
    });
    return found[0];
  }

  @Test
  public void startedTrackerLogsTheInputSession() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    int before = loggedEvents().size();
    UserMetricsTracker tracker = new UserMetricsTracker();
    tracker.startTracking(context);
    assertTrue(tracker.isTrackerStarted());
    EditorInfo info = new EditorInfo();
    info.inputType = InputType.TYPE_CLASS_TEXT;
    info.packageName = "some.app";
    tracker.trackStartInput(info, 2, true);
    LogEventParcelable logged = awaitEvent(before, 9);
    LogEvent record = new LogEvent();
    ProtoMessage.mergeFrom(record, logged.extension.payload);
    assertEquals(context.getPackageName(), record.label);
    // The input's details go with the events after the session start, up to its end.
    tracker.trackFinishInput();
    logged = awaitEvent(before, 10);
    record = new LogEvent();
    ProtoMessage.mergeFrom(record, logged.extension.payload);
    assertEquals(Integer.valueOf(InputType.TYPE_CLASS_TEXT), record.minimal.level);
    assertEquals(Integer.valueOf(2), record.minimal.kind);
    tracker.stopTracking();
    assertTrue(!tracker.isTrackerStarted());
  }

  @Test
  public void countedKeyEventsAreFlushedAsOneEvent() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    int before = loggedEvents().size();
    CountingMetricsLogger sink = new CountingMetricsLogger(context);
    sink.start();
    KeyData space = new KeyData(62, DisplayMode.COMMIT, null);
    sink.incrementCounter(new KeyMetricsEvent(EventType.PRESS, space, false));
    sink.incrementCounter(new KeyMetricsEvent(EventType.PRESS, space, false));
    assertTrue(new FlushCountersTask(sink).flushCounters());
    LogEventParcelable logged = awaitEvent(before, 18);
    LogEvent record = new LogEvent();
    ProtoMessage.mergeFrom(record, logged.extension.payload);
    assertEquals(1, record.basicConfigs.length);
    assertEquals(Integer.valueOf(2), record.basicConfigs[0].typeD);
    assertEquals(Integer.valueOf(10), record.basicConfigs[0].typeA);
    assertEquals(Integer.valueOf(EventType.PRESS.ordinal()), record.basicConfigs[0].mode);
    sink.stop();
  }

  @Test
  public void scheduledDailyPingLogsTheDeviceInfo() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    int before = loggedEvents().size();
    PeriodicalTaskScheduler scheduler = PeriodicalTaskScheduler.getInstance(context);
    scheduler.schedule("daily_ping_task", new MetricsTaskFactory(context));
    // The scheduler is process-wide; it keeps the preferences of the context it was made with.
    assertTrue(scheduler.preferences.containsKey("daily_ping_task_next_run_time"));
    // The first run comes within one interval (8 hours).
    ShadowLooper.idleMainLooper(Duration.ofHours(8).toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
    LogEventParcelable logged = awaitEvent(before, 16);
    LogEvent record = new LogEvent();
    ProtoMessage.mergeFrom(record, logged.extension.payload);
    assertEquals(context.getPackageName(), record.label);
    scheduler.cancel("daily_ping_task", false);
  }

  @Test
  public void logEventSurvivesAParcel() {
    PlayLoggerContext context =
        new PlayLoggerContext("pkg", 7, -1, "account", null, "IME", false, 0);
    LogEventParcelable event =
        new LogEventParcelable(1, context, new byte[] {1, 2, 3}, new int[] {4, 5});
    Parcel parcel = Parcel.obtain();
    event.writeToParcel(parcel, 0);
    parcel.setDataPosition(0);
    LogEventParcelable read = LogEventParcelable.CREATOR.readLogEvent(parcel);
    parcel.recycle();
    assertEquals(event, read);
  }

  @Test
  public void feedbackActivitySendsItsReport() throws Exception {
    final int before = FeedbackApi.getSentFeedback().size();
    final Activity activity = Robolectric.buildActivity(UserFeedbackActivity.class).setup().get();
    await(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return FeedbackApi.getSentFeedback().size() > before;
      }
    });
    FeedbackOptions sent = (FeedbackOptions) FeedbackApi.getSentFeedback().get(before);
    assertEquals(activity.getPackageName() + ".USER_INITIATED_FEEDBACK_REPORT",
        sent.feedbackAction);
    assertNotNull(sent.productSpecificData);
    assertTrue(activity.isFinishing());
  }
}
