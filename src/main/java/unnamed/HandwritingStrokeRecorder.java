/*
 * Records handwriting strokes from pen events, draws them on an attached overlay view, and fades
 * them out after each stroke ends. startStroke, continueStroke and endStroke build one Stroke at a
 * time. endStroke commits the stroke with its bounding box and posts FadeoutRunnable on the
 * handler, which reschedules itself through scheduleFrame until the AlphaController reports no
 * positive last alpha. A new pen-down cancels any pending fade.
 */
package unnamed;

import android.os.Handler;

import com.google.android.apps.inputmethod.libs.handwriting.keyboard.HandwritingOverlayView;
import com.google.android.libraries.handwriting.base.Stroke;
import com.google.android.libraries.handwriting.base.Stroke$Point;
import com.google.android.libraries.handwriting.base.StrokeList;

import java.util.ArrayList;

public final class HandwritingStrokeRecorder {
    HandwritingOverlayView overlayView;
    public final StrokeList strokes = new StrokeList();
    /**
     * Bounding boxes added alongside each committed stroke, in the same order as strokes.
     */
    final ArrayList<BoundingBox> strokeRecords = new ArrayList<BoundingBox>();
    private Stroke currentStroke = new Stroke();
    long lastFrameTime = 0L;
    long fadeoutTime = 0L;
    int frameCount = 0;
    long drawStartTime = 0L;
    int fadeoutDelay = 500;
    long strokeEndTime = 0L;
    /**
     * Created on the constructing thread's looper, so fade frames run on that thread.
     */
    private final Handler handler = new Handler();
    AlphaController fadeController = new AlphaController(this);
    Runnable onFinished = null;

    private final Runnable fadeRunnable = new FadeoutRunnable(this);

    // True when the box has no width or no height.
    static boolean isEmpty(BoundingBox box) {
        return box.getLeft() >= box.getRight() || box.getTop() >= box.getBottom();
    }

    void scheduleFrame(long delay) {
        this.handler.postDelayed(this.fadeRunnable, delay);
    }

    void cancelFrame() {
        // Drops queued frames and zeroes timing so a later fade starts from scratch.
        this.handler.removeCallbacks(this.fadeRunnable);
        this.lastFrameTime = 0L;
        this.fadeoutTime = 0L;
    }

    public boolean hasStrokes() {
        return !this.strokes.isEmpty() || !this.currentStroke.a();
    }

    /**
     * Resets the view, strokes, boxes and alphas, then stops any running fade.
     */
    public void clear() {
        if (this.overlayView != null) this.overlayView.clear();
        this.strokes.clear();
        this.strokeRecords.clear();
        this.fadeController.reset();
        this.currentStroke = new Stroke();
        cancelFrame();
    }

    public void release() {
        detach();
    }

    private void detach() {
        clear();
        if (this.overlayView != null) this.overlayView = null;
    }

    public void attach(HandwritingOverlayView v) {
        // Clears state on the old view before switching, so strokes never carry over between
        // views.
        detach();
        if (v != null) this.overlayView = v;
    }

    public void startStroke(float x, float y, long t, float pressure) {
        // Coordinates snap to whole pixels, so 10.6 becomes 11.0.
        x = (float) Math.round(x);
        y = (float) Math.round(y);
        this.currentStroke.a(x, y, t, pressure);
        if (this.overlayView != null) this.overlayView.drawPenDown(this.currentStroke.b());
        // A new pen-down interrupts any fade in progress.
        cancelFrame();
    }

    public void continueStroke(float x, float y, long t, float pressure) {
        // Points are dropped while hasStrokes() is false.
        if (!hasStrokes()) return;
        x = (float) Math.round(x);
        y = (float) Math.round(y);
        this.currentStroke.a(x, y, t, pressure);
        if (this.overlayView != null) this.overlayView.drawPenMove(this.currentStroke.b());
    }

    public void endStroke(float x, float y, long t, float pressure) {
        Stroke$Point lastPoint;
        if (hasStrokes()) {
            x = (float) Math.round(x);
            y = (float) Math.round(y);
            this.currentStroke.a(x, y, t, pressure);
            this.strokes.add(this.currentStroke);
            this.strokeRecords.add(new BoundingBox(this.currentStroke));
            lastPoint = this.currentStroke.b();
            this.fadeController.updateAverageGap();
            // A fresh Stroke, so later points never alter the committed one.
            this.currentStroke = new Stroke();
            if (this.overlayView != null) this.overlayView.drawPenUp(lastPoint);
            // The fade clock starts at pen-up, and the first frame is posted with no delay.
            this.lastFrameTime = System.currentTimeMillis();
            this.drawStartTime = System.currentTimeMillis();
            this.fadeoutTime = 0L;
            scheduleFrame(0L);
        }
        // Recorded on every call, even when no stroke was committed.
        this.strokeEndTime = System.currentTimeMillis();
    }

    public void applyKeyData(int[] bounds) {
        this.fadeController.setBreakpoints(bounds);
    }

    public void setOnFinished(Runnable runnable) {
        this.onFinished = runnable;
    }

    public void setFadeoutDelay(int delay) {
        this.fadeoutDelay = delay;
    }
}
