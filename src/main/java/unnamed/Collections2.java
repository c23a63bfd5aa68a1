package unnamed;

import java.util.Collection;

/** Collection helpers. */
public final class Collections2 {
  private Collections2() {
  }

  /** {@code iterable}, which must be a Collection, typed as one. */
  public static <T> Collection<T> cast(Iterable<T> iterable) {
    return (Collection<T>) iterable;
  }
}
