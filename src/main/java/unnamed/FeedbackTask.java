/*
 * Runnable that passes one queued feedback event to the dispatcher's logger, with null as the last
 * argument.
 */
package unnamed;

final class FeedbackTask implements Runnable {

    private HandwritingFeedbackDispatcher dispatcher;
    private FeedbackEvent event;

    FeedbackTask(HandwritingFeedbackDispatcher dispatcher, FeedbackEvent event) {
        this.dispatcher = dispatcher;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            // The logger is read from the dispatcher when the task runs, not when it was queued. A
            // RecognitionException is caught and dropped, so the task just ends.
            dispatcher.logger.logRecognition(event.label, event.strokes, event.action, null);
        } catch (RecognitionException e) {
        }
    }

}
