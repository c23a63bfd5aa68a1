package unnamed;

/** The {@link ObjectPool} under the name the view and pointer-tracker caches use. */
public class SimpleObjectPool<T> extends ObjectPool<T> {
  public SimpleObjectPool(int maxSize) {
    super(maxSize);
  }
}
