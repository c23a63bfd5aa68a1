/*
 * Wraps the range values[start, end) of a long array as a fixed-size List<Long> whose get and set
 * go straight to the array. Search, hashing and export delegate to LongArrays. indexOf and
 * lastIndexOf map the absolute positions they return back to list indices, hash reproduces
 * Long.hashCode, and toLongArray backs the fast path of LongArrays.toLongArray.
 */
package unnamed;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

final class LongArrayView extends AbstractList<Long> implements Serializable, RandomAccess {
  private long[] values;
  private int start;
  private int end;

  /**
   * Delegates to {@link #elementAt(int)}.
   */
  @Override
  public Long get(int index) {
    return elementAt(index);
  }

  /**
   * Delegates to {@link #setElement(int,Long)}.
   */
  @Override
  public Long set(int index, Long value) {
    return setElement(index, value);
  }

  LongArrayView(long[] values, int start, int end) {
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
    // Constant false; subList returns Collections.emptyList() rather than building an empty view.
    return false;
  }

  /**
   * Returns the value at {@code index} after a bounds check.
   */
  public Long elementAt(int index) {
    Preconditions.checkElementIndex(index, size());
    return values[start + index];
  }

  @Override
  public boolean contains(Object object) {
    return object instanceof Long
        && LongArrays.indexOf(values, (Long) object, start, end) != -1;
  }

  @Override
  public int indexOf(Object object) {
    if (object instanceof Long) {
      int i = LongArrays.indexOf(values, (Long) object, start, end);
      if (i >= 0) {
        return i - start;
      }
    }
    return -1;
  }

  @Override
  public int lastIndexOf(Object object) {
    if (object instanceof Long) {
      // LongArrays.lastIndexOf scans from end - 1 down to start; with start 2 and the last match
      // at values[5], this returns 3.
      int i = LongArrays.lastIndexOf(values, (Long) object, start, end);
      if (i >= 0) {
        return i - start;
      }
    }
    return -1;
  }

  /**
   * Stores {@code value} at {@code index} and returns the previous value; null is rejected.
   */
  public Long setElement(int index, Long value) {
    Preconditions.checkElementIndex(index, size());

    long oldValue = values[start + index];
    // The index is checked before any access and the value is checked for null before unboxing, so
    // a rejected call leaves the array unchanged.
    values[start + index] = Preconditions.checkNotNull(value);
    return oldValue;
  }

  @Override
  public List<Long> subList(int start, int end) {
    Preconditions.checkPositionIndexes(start, end, size());

    // Shares values with this view, offset by this.start, so writes through the sub-list reach the
    // same array.
    return (start == end)
        ? Collections.emptyList()
        : new LongArrayView(values, this.start + start, this.start + end);
  }

  @Override
  public boolean equals(Object object) {
    if (object == this) {
      return true;
    } else if (object instanceof LongArrayView) {
      LongArrayView that = (LongArrayView) object;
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
      // LongArrays.hash folds the high 32 bits into the low ones as Long.hashCode does, so the
      // result equals the List.hashCode of the same boxed values.
      result = 31 * result + LongArrays.hash(values[i]);
    }
    return result;
  }

  @Override
  public String toString() {
    // Reads values[start] unconditionally, which relies on the view holding at least one element.
    StringBuilder sb = new StringBuilder(size() * 10);
    sb.append('[').append(values[start]);
    for (int i = start + 1; i < end; i++) {
      sb.append(", ").append(values[i]);
    }
    return sb.append(']').toString();
  }

  long[] toLongArray() {
    int size = size();
    long[] result = new long[size];
    System.arraycopy(values, start, result, 0, size);
    return result;
  }

}
