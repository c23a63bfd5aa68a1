package unnamed;

/**
 * The request the sync engine puts into field 3 of a {@link Container}; the same message as
 * {@link ContainerDetail}.
 */
public final class RequestDetail extends ContainerDetail {
}
