package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;

/**
 * Shared empty arrays of the message classes and the count of a run of repeated fields.
 */
public final class ArrayUtil {

  public static final byte[] EMPTY_BYTES = new byte[0];
  public static final int[] EMPTY_INT_ARRAY = new int[0];
  public static final float[] EMPTY_FLOAT = new float[0];
  public static final String[] EMPTY_STRING_ARRAY = new String[0];

  private ArrayUtil() {
  }

  /**
   * Called after tag was read: returns how many fields with this tag follow one another from here,
   * this one included, and leaves the input where it was.
   */
  public static int getRepeatedFieldArrayLength(CodedInput input, int tag) {
    int count = 1;
    int startPosition = input.getPosition();
    input.skipField(tag);
    while (input.readTag() == tag) {
      input.skipField(tag);
      count++;
    }
    input.rewindToPosition(startPosition);
    return count;
  }

  /**
   * Returns the elements of collection in a new array of the given element type.
   */
  @SuppressWarnings("unchecked")
  public static <T> T[] toArray(Collection<? extends T> collection, Class<T> type) {
    return collection.toArray((T[]) Array.newInstance(type, collection.size()));
  }
}
