package unnamed;

/**
 * Identifies one API's client inside a {@link ClientState}; compared by identity.
 */
public final class ClientKey {
}
