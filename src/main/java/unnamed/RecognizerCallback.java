package unnamed;

import java.util.Set;

/**
 * Receives recognition output and state changes. wordList is a raw Set, so its element type is not
 * checked at compile time.
 */
public interface RecognizerCallback extends ApiClient2 {

    /**
     * Called with results from recognition.
     */
    public void onSegmentsReady(RecognitionContext recognitionContext,
                                Set wordList,
                                StrokeSet activeStrokes);

    /**
     * Called when the recognition state changes.
     */
    public void onStateChanged(RecognitionContext recognitionContext, boolean needsRecognition);

    /**
     * Called when an event was fired.
     */
    public void onEventDispatched(RecognizerEvent event);

    /**
     * Called when the recognition process was reset.
     */
    public void onReset();

    /**
     * Called when the recognition process was finished.
     */
    public void onFinish();

}
