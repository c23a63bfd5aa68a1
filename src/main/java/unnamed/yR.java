package unnamed;

/**
 * Default values of the older sync format's message types (see {@link MessageDescriptor}).
 */
public final class yR {

  /** Default of an optional boolean field, such as the deleted flag of a sync item. */
  public static final Boolean a = Boolean.FALSE;

  private yR() {
  }
}
