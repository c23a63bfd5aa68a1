package unnamed;

import java.util.Collections;
import java.util.HashSet;

/** Creates sets. */
public final class SetFactory {
  private SetFactory() {
  }

  /** A new, mutable HashSet of the elements of {@code elements}. */
  public static <E> HashSet<E> fromArray(E[] elements) {
    HashSet<E> set = new HashSet<E>(Math.max(16, (int) (elements.length / .75f) + 1));
    Collections.addAll(set, elements);
    return set;
  }
}
