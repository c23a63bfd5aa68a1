package unnamed;

/**
 * Marks a client whose connection is driven through its binding to the service broker.
 */
public interface ConnectionController {
}
