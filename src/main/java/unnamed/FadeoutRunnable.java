/*
 * Runs one fade frame for HandwritingStrokeRecorder. It measures the time since the previous
 * frame, decays stroke alphas by that many 30 ms frames, and redraws. It then either reschedules
 * itself or finishes and resets the recorder's timing fields.
 */
package unnamed;

final class FadeoutRunnable implements Runnable {
    private HandwritingStrokeRecorder recorder;

    FadeoutRunnable(HandwritingStrokeRecorder strokeRecorder) {
        this.recorder = strokeRecorder;
    }

    @Override
    public void run() {
        long currentTime = System.currentTimeMillis();
        // Elapsed time plus 30 ms: if 15 ms passed since the last frame, this gives 45, so alphas
        // decay by 1.5 frames.
        long currentLoopTime = currentTime - this.recorder.lastFrameTime + 30L;
        this.recorder.fadeoutTime += currentLoopTime;
        this.recorder.lastFrameTime = currentTime;
        this.recorder.fadeController.decayAlphas((float) currentLoopTime / 30.0F);
        Logger.log("currentLoopTime:" + currentLoopTime + ", mFadeoutAccumulatedTime:" + this.recorder.fadeoutTime
                + " vs " + (currentTime - this.recorder.drawStartTime));
        this.recorder.fadeController.logAlphas();
        // Captured before drawing; it decides whether another frame follows.
        boolean lastAlpha = this.recorder.fadeController.isLastAlphaPositive();
        ++this.recorder.frameCount;
        long startTime = System.currentTimeMillis();
        this.recorder.overlayView.drawStrokes(this.recorder.strokes, this.recorder.fadeController.alphas);
        int size = this.recorder.strokes.size();
        currentTime = System.currentTimeMillis();
        Logger.log("draw " + size + " takes " + (currentTime - startTime) + " miliseconds");
        // Keeps fading every 30 ms while the last alpha is positive.
        if (lastAlpha) this.recorder.scheduleFrame(30L);
        else {
            if (this.recorder.onFinished != null) this.recorder.onFinished.run();
            currentTime = System.currentTimeMillis();
            Logger.log("draw" + this.recorder.frameCount + "times takes " + (currentTime - this.recorder.drawStartTime)
                    + " accumulated_time: " + this.recorder.fadeoutTime);
            // Reset so the next endStroke starts with fresh timing.
            this.recorder.drawStartTime = 0L;
            this.recorder.frameCount = 0;
            this.recorder.fadeoutTime = 0L;
        }
    }
}
