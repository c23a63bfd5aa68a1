/*
 * Presents a range of an int array as a fixed-size List<Integer> backed by that array, so set
 * writes through and later array changes show up in get. IntArrays.asList builds one over a whole
 * array, and IntArrays.toIntArray copies straight out of one through toIntArray. subList builds
 * further views over the same array. Every index is checked against end - start before the offset
 * start is added.
 */
package unnamed;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

final class IntArrayView extends AbstractList<Integer> implements Serializable, RandomAccess {
  private int[] values;
  private int start;
  private int end;

  /**
   * Delegates to {@link #elementAt(int)}.
   */
  @Override
  public Integer get(int index) {
    return elementAt(index);
  }

  /**
   * Delegates to {@link #setElement(int,Integer)}.
   */
  @Override
  public Integer set(int index, Integer value) {
    return setElement(index, value);
  }

  /**
   * Covers the whole array; asList calls it only for a non-empty array.
   */
  IntArrayView(int[] array) {
    this(array, 0, array.length);
  }

  IntArrayView(int[] values, int start, int end) {
    this.values = values;
    this.start = start;
    this.end = end;
  }

  @Override
  public int size() {
    return end - start;
  }

  @Override
  public boolean isEmpty() {
    // Answers false without checking; both asList and subList return Collections.emptyList() where
    // a view would be empty.
    return false;
  }

  /**
   * Returns the value at {@code index} after a bounds check.
   */
  public Integer elementAt(int index) {
    Preconditions.checkElementIndex(index, size());
    return values[start + index];
  }

  @Override
  public boolean contains(Object object) {
    return object instanceof Integer
        && IntArrays.indexOf(values, (Integer) object, start, end) != -1;
  }

  @Override
  public int indexOf(Object object) {
    if (object instanceof Integer) {
      int i = IntArrays.indexOf(values, (Integer) object, start, end);
      if (i >= 0) {
        return i - start;
      }
    }
    return -1;
  }

  @Override
  public int lastIndexOf(Object object) {
    if (object instanceof Integer) {
      int[] values = this.values;
      int search = (Integer) object;
      int start = this.start;

      // Scans backwards from end - 1, so the first hit is the last occurrence; e.g. with start 3,
      // end 8 and a match at 7, the result is 4.
      for (int i = end - 1; i >= start; i--) {
        if (values[i] == search) {
          return i - start;
        }
      }
    }
    return -1;
  }

  /**
   * Stores {@code value} at {@code index} and returns the previous value; null is rejected.
   */
  public Integer setElement(int index, Integer value) {
    Preconditions.checkElementIndex(index, size());

    int oldValue = values[start + index];
    // checkNotNull runs before unboxing, so a null value is rejected before anything is stored.
    values[start + index] = Preconditions.checkNotNull(value);
    return oldValue;
  }

  @Override
  public List<Integer> subList(int start, int end) {
    Preconditions.checkPositionIndexes(start, end, size());

    return (start == end)
        ? Collections.emptyList()
        : new IntArrayView(values, this.start + start, this.start + end);
  }

  @Override
  public boolean equals(Object object) {
    if (object == this) {
      return true;
    } else if (object instanceof IntArrayView) {
      IntArrayView that = (IntArrayView) object;
      int size = size();
      if (that.size() != size) {
        return false;
      }

      for (int i = 0; i < size; i++) {
        if (values[start + i] != that.values[that.start + i]) {
          return false;
        }
      }
      return true;
    } else {
      return super.equals(object);
    }
  }

  @Override
  public int hashCode() {
    int result = 1;
    for (int i = start; i < end; i++) {
      // Integer.hashCode is the value itself, so this equals the List.hashCode of the same boxed
      // elements.
      result = 31 * result + values[i];
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder(size() * 5);
    sb.append('[').append(values[start]);
    for (int i = start + 1; i < end; i++) {
      sb.append(", ").append(values[i]);
    }
    return sb.append(']').toString();
  }

  /**
   * Copies the range, so the result no longer tracks the backing array; IntArrays.toIntArray
   * returns it directly.
   */
  int[] toIntArray() {
    int size = size();
    int[] result = new int[size];
    System.arraycopy(values, start, result, 0, size);
    return result;
  }

}
