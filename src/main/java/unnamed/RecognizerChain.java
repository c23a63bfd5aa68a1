package unnamed;

import com.google.android.libraries.handwriting.base.Stroke;
import com.google.android.libraries.handwriting.base.StrokeList;

/**
 * Base for a chain of recognizers. The hooks default to no-ops returning 0, and logRecognition
 * forwards along the delegates.
 */
public abstract class RecognizerChain {

    private RecognizerChain delegate = null;

    public long recordMetric(
            int metricId, int processId, String description, boolean incrementFlag) {
        return 0L;
    }

    public void onTimingLogged(long durationUsed) {
    }

    public long computeDuration(long time) {
        return 0L;
    }

    public void logStrokeEvent(long startTime, Stroke stroke) {
    }

    /**
     * Forwards the call to the delegate, with the log name prefixed by
     * "datacollector_", when a delegate is set and this is enabled;
     * otherwise returns an empty string.
     */
    public String logRecognition(
            String apiName, StrokeList strokeList, String log, String params)
            throws RecognitionException {
        // Every forwarding hop adds another prefix, so two hops give
        // "datacollector_datacollector_x". Each delegate checks its own isEnabled().
        return (hasDelegate() && isEnabled()) ?
                delegate.logRecognition(apiName, strokeList, "datacollector_" + log, params) : "";
    }

    public abstract boolean isEnabled();

    public boolean hasDelegate() {
        return delegate != null;
    }

    /**
     * Sets the delegate that calls are forwarded to.
     */
    public void setDelegate(RecognizerChain delegate) {
        this.delegate = delegate;
    }

    public void flush() {
    }

}
