package unnamed;

/**
 * Handle through which a remote service reaches the account a client was signed in with; the
 * clients pass it on to the service broker without looking into it.
 */
public interface RecognitionContext {
}
