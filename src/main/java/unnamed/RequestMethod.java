package unnamed;

/**
 * The request method the sync engine puts into field 1 of a {@link Container}; the same message as
 * {@link ContainerPrimary}.
 */
public final class RequestMethod extends ContainerPrimary {
}
