package unnamed;

/**
 * What an {@link ApiCall} is told it runs for (see ApiCall.setClientRef); the call only keeps it.
 */
public interface ClientHolder {
}
