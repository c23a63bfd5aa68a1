package unnamed;

/**
 * Default values of the older sync format's message types (see {@link MessageDescriptor}).
 */
public final class MessageDefaults {

  /** Default of an optional boolean field, such as the deleted flag of a sync item. */
  public static final Boolean DEFAULT_BOOLEAN = Boolean.FALSE;

  private MessageDefaults() {
  }
}
