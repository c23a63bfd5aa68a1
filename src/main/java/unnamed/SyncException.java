/*
 * Checked exception for sync failures, built either from a message or from a server status's
 * message.
 */
package unnamed;

public final class SyncException extends Exception {
    public SyncException(String message) {
        super(message);
    }

    public SyncException(ResponseStatus status) {
        super(status.message);
    }
}
