package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

/** Creates array lists. */
public final class Lists {
  private Lists() {
  }

  /** A new, mutable ArrayList of what {@code elements} gives, in order. */
  public static <E> ArrayList<E> newArrayList(Iterator<? extends E> elements) {
    ArrayList<E> list = new ArrayList<E>();
    while (elements.hasNext()) {
      list.add(elements.next());
    }
    return list;
  }

  /** A new, empty ArrayList with room for {@code capacity} (&gt;= 0) elements. */
  public static <E> ArrayList<E> withCapacity(int capacity) {
    CollectPreconditions.checkNonnegative(capacity, "capacity");
    return new ArrayList<E>(capacity);
  }
}
