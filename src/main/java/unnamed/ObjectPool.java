package unnamed;

/**
 * A pool holding up to a fixed number of released instances for reuse. {@link #acquire()} gives
 * one back, or null when the pool is empty, so the caller makes a new one. Safe to use from
 * several threads.
 *
 * @param <T> the type of the pooled instances
 */
public class ObjectPool<T> {
  private final Object[] pool;
  private int size;

  /** A pool holding at most {@code maxSize} (&gt; 0) instances. */
  public ObjectPool(int maxSize) {
    Preconditions.checkArgument(maxSize > 0, "The max pool size must be > 0");
    pool = new Object[maxSize];
  }

  /** Takes an instance out of the pool, or gives null when the pool is empty. */
  @SuppressWarnings("unchecked")
  public synchronized T acquire() {
    if (size == 0) {
      return null;
    }
    T instance = (T) pool[--size];
    pool[size] = null;
    return instance;
  }

  /** Same as {@link #acquire()}. */
  public T obtain() {
    return acquire();
  }

  /**
   * Puts {@code instance} into the pool. Gives false, and keeps nothing, when the pool is full or
   * already holds the instance.
   */
  public synchronized boolean release(T instance) {
    for (int i = 0; i < size; i++) {
      if (pool[i] == instance) {
        return false;
      }
    }
    if (size == pool.length) {
      return false;
    }
    pool[size++] = instance;
    return true;
  }

  /** Same as {@link #release(Object)}. */
  public boolean recycle(T instance) {
    return release(instance);
  }
}
