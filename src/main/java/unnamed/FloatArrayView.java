/*
 * Exposes the slice values[start, end) of a float array as a fixed-size List<Float> that reads and
 * writes the array in place, so each side sees the other's changes. Element access boxes and
 * unboxes through elementAt and setElement, which check the index against end - start first.
 * Searches scan the raw range with primitive == and convert absolute array positions back to list
 * indices. Sub-lists share the same array, and toFloatArray returns a separate copy.
 */
package unnamed;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

/**
 * A {@link List} implementation that maps operations directly onto a range of the
 * source {@code float} array.
 * Modifications to the list will cause subsequent updates to the array (and vice versa).
 *
 */
public final class FloatArrayView extends AbstractList<Float> implements Serializable, RandomAccess {
  private float[] values;
  private int start;
  private int end;

  /**
   * Delegates to {@link #elementAt(int)}.
   */
  public Float get(int index) {
    return elementAt(index);
  }

  /**
   * Delegates to {@link #setElement(int,Float)}.
   */
  public Float set(int index, Float value) {
    return setElement(index, value);
  }

  /**
   * Keeps the array itself, not a copy; callers must pass 0 <= start <= end <= values.length,
   * since nothing is checked here.
   */
  FloatArrayView(float[] values, int start, int end) {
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
    // Returns false without checking the range; subList gives Collections.emptyList() instead of
    // an empty view.
    return false;
  }

  /**
   * Returns the value at {@code index} after a bounds check.
   */
  public Float elementAt(int index) {
    Preconditions.checkElementIndex(index, size());
    return values[start + index];
  }

  @Override
  public boolean contains(Object object) {
    return object instanceof Float
        && FloatArrays.indexOf(values, (Float) object, start, end) != -1;
  }

  @Override
  public int indexOf(Object object) {
    if (object instanceof Float) {
      // FloatArrays.indexOf returns an array position, so start is subtracted: with start 4 and a
      // match at values[6], the result is 2.
      int i = FloatArrays.indexOf(values, (Float) object, start, end);
      if (i >= 0) {
        return i - start;
      }
    }
    return -1;
  }

  @Override
  public int lastIndexOf(Object object) {
    if (object instanceof Float) {
      float[] values = this.values;
      float search = (Float) object;
      int start = this.start;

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
  public Float setElement(int index, Float value) {
    Preconditions.checkElementIndex(index, size());

    float oldValue = values[start + index];
    values[start + index] = Preconditions.checkNotNull(value);
    return oldValue;
  }

  @Override
  public List<Float> subList(int start, int end) {
    // Bounds are relative to this view and are shifted by this.start: a view on [2, 6) asked for
    // subList(1, 3) yields a view on [3, 5) of the same array.
    Preconditions.checkPositionIndexes(start, end, size());

    return (start == end)
        ? Collections.emptyList()
        : new FloatArrayView(values, this.start + start, this.start + end);
  }

  @Override
  public boolean equals(Object object) {
    if (object == this) {
      return true;
    } else if (object instanceof FloatArrayView) {
      FloatArrayView that = (FloatArrayView) object;
      int size = size();
      if (that.size() != size) {
        return false;
      }

      for (int i = 0; i < size; i++) {
        // Views of the same class are compared as primitives without boxing; any other list falls
        // through to AbstractList.equals.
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
      // Uses Float.hashCode for each element in the List.hashCode formula, so the result matches
      // any List holding the same boxed values.
      result = 31 * result + Float.valueOf(values[i]).hashCode();
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder(size() * 12);
    // Reads values[start] before the loop, so the view is assumed to be non-empty.
    sb.append('[').append(values[start]);
    for (int i = start + 1; i < end; i++) {
      sb.append(", ").append(values[i]);
    }
    return sb.append(']').toString();
  }

  public float[] toFloatArray() {
    int size = size();
    float[] result = new float[size];
    System.arraycopy(values, start, result, 0, size);
    return result;
  }

  
}
