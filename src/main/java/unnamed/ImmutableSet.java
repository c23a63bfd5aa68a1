package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * A set that cannot be changed once made. Its hash code is worked out when it is built. The
 * hash-table form is {@link RegularImmutableSet}, the one-element form
 * {@link SingletonImmutableSet}.
 *
 * @param <E> the element type
 */
public abstract class ImmutableSet<E> extends AbstractSet<E> {
  /** Largest table size, a power of two. */
  private static final int MAX_TABLE_SIZE = 1 << 30;
  /** Most elements per table slot before a larger table is chosen. */
  private static final double MAX_LOAD = 0.7;

  ImmutableSet() {
  }

  /** A set holding {@code element} (not null) alone. */
  public static <E> ImmutableSet<E> of(E element) {
    return new SingletonImmutableSet<E>(element, element.hashCode());
  }

  /**
   * The size of the hash table for {@code setSize} distinct elements: the smallest power of two
   * that keeps the table at most 70% full, so that probing always meets a free slot.
   */
  public static int chooseTableSize(int setSize) {
    Preconditions.checkArgument(setSize >= 0, "negative set size");
    int tableSize = 2;
    while (tableSize * MAX_LOAD < setSize) {
      Preconditions.checkArgument(tableSize < MAX_TABLE_SIZE, "set too large");
      tableSize <<= 1;
    }
    return tableSize;
  }

  @Override
  public abstract boolean contains(Object o);

  @Override
  public abstract Iterator<E> iterator();

  @Override
  public abstract int size();

  @Override
  public abstract int hashCode();
}
