package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.google.android.libraries.handwriting.base.StrokeList;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

// Dispatches handwriting feedback to a recognizer on a background thread.
// Unless enabled, at most FEEDBACK_LIMIT events are accepted per rate-limit
// window; further events are dropped.
public final class HandwritingFeedbackDispatcher {

    // Maximum feedback events accepted in the rate-limit window.
    private static final int FEEDBACK_LIMIT = 20;

    // Rate-limit window.
    private static final long THROTTLE_WINDOW_MS =
            (3300 + new Random().nextInt(600)) * 1000;

    // Events other than deletions are held back until more than this many are pending.
    private static final int FEEDBACK_PENDING_LIMIT = 3;

    private final HandlerThread thread;
    private Handler handler;
    RecognizerChain logger;
    private List<FeedbackEvent> pending;
    private boolean enabled;
    private int eventCount;
    private long lastEventTime;

    public HandwritingFeedbackDispatcher() {
        thread = new HandlerThread("HandwritingFeedback", Process.THREAD_PRIORITY_BACKGROUND);
        pending = new ArrayList<>();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized void setListener(RecognizerChain logger) {
        this.logger = logger;
    }

    public synchronized void release() {
        logger = null;
        handler = null;
        // Looper quit() discards posts not yet run, so queued feedback is lost.
        thread.quit();
    }

    public synchronized void clearPending() {
        pending.clear();
    }

    public synchronized void dispatch(StrokeList feedback, String result, String action) {
        boolean accepted = false;
        // When enabled, events bypass the limit and leave the counters untouched.
        if (enabled) {
            accepted = true;
        } else {
            long time = System.currentTimeMillis();
            // The window is fixed once per class load at 3,300,000 to 3,899,000 ms. Math.abs also
            // restarts it if the clock went backwards.
            if (Math.abs(time - lastEventTime) >= THROTTLE_WINDOW_MS) {
                lastEventTime = time;
                eventCount = 0;
            }
            // The post-increment compares the old count, so events 0 to 19 pass: 20 per window.
            // Rejected events still count.
            if (eventCount++ < FEEDBACK_LIMIT) {
                accepted = true;
            }
        }
        if (accepted && feedback != null) {
            FeedbackEvent event = new FeedbackEvent(
                    new StrokeList(feedback, true), result, action);
            // Deletions skip the queue and are sent at once.
            if ("deleted".equals(action)) {
                dispatch(event);
            } else {
                pending.add(event);
                // The last three events are held back; a fourth sends the oldest. Anything cleared
                // by clearPending() is never sent.
                if (pending.size() > FEEDBACK_PENDING_LIMIT) {
                    dispatch(pending.remove(0));
                }
            }
        }
    }

    /**
     * The thread starts on the first dispatch. Only called from dispatch(StrokeList, String,
     * String), which holds the lock.
     */
    protected void dispatch(FeedbackEvent event) {
        if (handler == null) {
            if (thread.getState() != Thread.State.NEW) {
                return;
            }
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        handler.post(new FeedbackTask(this, event));
    }

}
