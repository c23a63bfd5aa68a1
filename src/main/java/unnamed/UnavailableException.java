/*
 * Exception declared by ensureAvailable, carrying only the message given to GoogleApiException.
 */
package unnamed;

public final class UnavailableException extends GoogleApiException {
    UnavailableException(String msg) {
        super(msg);
    }
}
