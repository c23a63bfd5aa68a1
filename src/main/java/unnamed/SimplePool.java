package unnamed;

/** The {@link ObjectPool} under the name the event and payload classes use. */
public class SimplePool<T> extends ObjectPool<T> {
  public SimplePool(int maxSize) {
    super(maxSize);
  }
}
