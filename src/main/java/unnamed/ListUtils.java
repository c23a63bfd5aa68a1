package unnamed;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/** List helpers. */
public final class ListUtils {
  private ListUtils() {
  }

  /** The elements of {@code list}, in order, in a new array of {@code type}. */
  @SuppressWarnings("unchecked")
  public static <T> T[] toArray(List<? extends T> list, Class<T> type) {
    return list.toArray((T[]) Array.newInstance(type, list.size()));
  }

  /** See {@link Lists#withCapacity(int)}. */
  public static <E> ArrayList<E> newListWithCapacity(int capacity) {
    return Lists.withCapacity(capacity);
  }
}
