package unnamed;

/**
 * Type of the argument of RecognizerCallback.onEventDispatched; no code here looks into it.
 */
public interface RecognizerEvent {
}
