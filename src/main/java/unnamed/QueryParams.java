package unnamed;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * The parts of a URL in order, for {@link UrlJoiner}: the address, the first parameter, then the
 * other parameters.
 */
public final class QueryParams extends AbstractList<Object> implements RandomAccess {
  private final Object first;
  private final Object second;
  private final Object[] rest;

  public QueryParams(Object[] rest, String first, String second) {
    this.first = first;
    this.second = second;
    this.rest = rest;
  }

  @Override
  public Object get(int index) {
    switch (index) {
      case 0:
        return first;
      case 1:
        return second;
      default:
        if (index < 0 || index - 2 >= rest.length) {
          throw new IndexOutOfBoundsException("index " + index + " of " + size());
        }
        return rest[index - 2];
    }
  }

  @Override
  public int size() {
    return rest.length + 2;
  }
}
