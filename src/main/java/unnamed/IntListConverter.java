package unnamed;

import java.util.Collection;
import java.util.List;

/** The conversions of {@link IntArrays} under the names the metadata and HMM code use. */
public final class IntListConverter {
  private IntListConverter() {
  }

  /** See {@link IntArrays#toIntArray(Collection)}. */
  public static int[] toIntArray(Collection collection) {
    return IntArrays.toIntArray(collection);
  }

  /** See {@link IntArrays#asList(int...)}. */
  public static List convert(int[] array) {
    return IntArrays.asList(array);
  }
}
