package unnamed;

/**
 * The one lock the message classes take while they create their shared empty arrays.
 */
public final class ProtoLocks {

  public static final Object LOCK = new Object();

  private ProtoLocks() {
  }
}
