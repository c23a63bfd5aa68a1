package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

/**
 * An {@link ImmutableSet} kept in an open-addressed hash table with linear probing; slots are
 * found from {@link Hashing#smear} of the element hash.
 *
 * @param <E> the element type
 */
public final class RegularImmutableSet<E> extends ImmutableSet<E> {
  /** The set with no elements. */
  public static final ImmutableSet EMPTY = new RegularImmutableSet(new Object[0], 0, new Object[0], 0);

  private final Object[] elements;
  private final int hashCode;
  private final Object[] table;
  private final int mask;

  /**
   * A set of the distinct {@code elements}, whose hash codes add up to {@code hashCode}, placed in
   * {@code table} (a power of two in size, with free slots) at {@code smear(hash) & mask} or the
   * first free slot after it.
   */
  public RegularImmutableSet(Object[] elements, int hashCode, Object[] table, int mask) {
    this.elements = elements;
    this.hashCode = hashCode;
    this.table = table;
    this.mask = mask;
  }

  @Override
  public boolean contains(Object o) {
    if (o == null || table.length == 0) {
      return false;
    }
    for (int probe = Hashing.smear(o.hashCode()); ; probe++) {
      Object candidate = table[probe & mask];
      if (candidate == null) {
        return false;
      }
      if (candidate.equals(o)) {
        return true;
      }
    }
  }

  @Override
  @SuppressWarnings("unchecked")
  public Iterator<E> iterator() {
    return Collections.unmodifiableList((java.util.List<E>) Arrays.asList(elements)).iterator();
  }

  @Override
  public int size() {
    return elements.length;
  }

  @Override
  public int hashCode() {
    return hashCode;
  }
}
