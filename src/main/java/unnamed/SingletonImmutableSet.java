package unnamed;

import java.util.Collections;
import java.util.Iterator;

/**
 * An {@link ImmutableSet} of one element.
 *
 * @param <E> the element type
 */
public final class SingletonImmutableSet<E> extends ImmutableSet<E> {
  private final E element;
  private final int hashCode;

  /** A set of {@code element} (not null), whose hash code is {@code hashCode}. */
  public SingletonImmutableSet(E element, int hashCode) {
    this.element = Preconditions.checkNotNull(element);
    this.hashCode = hashCode;
  }

  @Override
  public boolean contains(Object o) {
    return element.equals(o);
  }

  @Override
  public Iterator<E> iterator() {
    return Collections.singleton(element).iterator();
  }

  @Override
  public int size() {
    return 1;
  }

  @Override
  public int hashCode() {
    return hashCode;
  }
}
