package unnamed;

/**
 * A user-dictionary entry as the sync engine sends it; {@link SearchRequest} is the message that
 * carries one.
 */
public abstract class SyncEntry extends ProtoMessage {
}
