package unnamed;

/**
 * Type of the last argument of RecognizerCallback.onSegmentsReady; no code here looks into it.
 */
public interface StrokeSet {
}
