package unnamed;

import java.util.Set;

/**
 * Sign-in client of a connecting {@link GoogleApiClientConnecting}: it connects, resolves the
 * account, signs in for the scopes and receives state changes. wordList is a raw Set, so its
 * element type is not checked at compile time.
 */
public interface RecognizerCallback extends ApiServiceClient {

    void connect();

    void disconnect();

    /**
     * Resolves the account to sign in with; the answer goes to callback.
     */
    void resolveAccount(ResolveAccountCallback callback);

    /**
     * Signs the account in for the scopes; the outcome goes to callback.
     */
    void signIn(RecognitionContext accountAccessor, Set scopes, AuthAccountCallback callback);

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
