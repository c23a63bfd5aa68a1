package com.google.android.apps.inputmethod.libs.framework.core.metadata;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.util.List;

/**
 * Utilities for Parcel.
 */
public final class ParcelUtil {

  /**
   * Writes the boolean value into given parcel.
   *
   * @param out the parcel to write
   * @param value the value to be written
   */
  public static void writeBoolean(Parcel out, boolean value) {
    // Stored as a full int (1 or 0), and readBoolean must consume exactly one int to stay aligned.
    out.writeInt(value ? 1 : 0);
  }

  /**
   * Reads a boolean value from the given parcel.
   *
   * @param in the parcel to read
   * @return the value read from the given parcel
   */
  public static boolean readBoolean(Parcel in) {
    // Any nonzero int reads as true, not only 1.
    return in.readInt() != 0;
  }

  /**
   * Writes the enum value to the given parcel.
   *
   * @param out the parcel to write
   * @param value the value to be written
   */
  public static void writeEnum(Parcel out, Enum<?> value) {
    // -1 marks null, since ordinals are never negative. The stored value is the declaration
    // position, so reordering the enum's constants changes what old data reads back as.
    out.writeInt(value == null ? -1 : value.ordinal());
  }

  /**
   * Reads the enum value from the given parcel.
   *
   * @param in the parcel to read
   * @param enumValues value from {val}.values
   * @return the value read from the given parcel
   */
  public static Enum<?> readEnum(Parcel in, Enum<?>[] enumValues) {
    int ordinal = in.readInt();
    // enumValues must be values() of the enum that was written. An ordinal outside it throws
    // ArrayIndexOutOfBoundsException.
    return ordinal == -1 ? null : enumValues[ordinal];
  }

  /**
   * Writes an integer sparse array to a given parcel.
   *
   * @param out the parcel to write
   * @param array the sparse array
   */
  public static void writeIntSparseArray(Parcel out, SparseArray<int[]> array) {
    if (array == null) {
      // -1 means a null array, while 0 means an empty one. The reader relies on this difference.
      out.writeInt(-1);
    } else {
      int size = array.size();
      out.writeInt(size);
      for (int i = 0; i < size; i++) {
        out.writeInt(array.keyAt(i));
        // writeIntArray adds its own length prefix, which createIntArray reads back.
        out.writeIntArray(array.valueAt(i));
      }
    }
  }

  /**
   * Reads an integer sparse array from a given parcel.
   *
   * @param in the parcel to read
   * @return the sparse array
   */
  public static SparseArray<int[]> readIntSparseArray(Parcel in) {
    SparseArray<int[]> array = null;
    int size = in.readInt();
    if (size == -1) {
      array = null;
    } else {
      array = new SparseArray<int[]>(size);
      for (int i = 0; i < size; i++) {
        int key = in.readInt();
        // append expects keys in ascending order. keyAt yields them sorted, so data from
        // writeIntSparseArray keeps that order.
        array.append(key, in.createIntArray());
      }
    }
    return array;
  }

  /**
   * Writes a parcelable sparse array to a given parcel.
   *
   * @param out the parcel to write
   * @param array the sparse array
   * @param writer a helper to write the parcelable object
   */
  public static void writeSparseArray(Parcel out, SparseArray<? extends Parcelable> array,
      int flag, IParcelWriter writer) {
    if (array == null) {
      out.writeInt(-1);
    } else {
      int size = array.size();
      out.writeInt(size);
      for (int i = 0; i < size; i++) {
        out.writeInt(array.keyAt(i));
        // The writer must emit exactly what valueType.createFromParcel later consumes, or every
        // following field is read at the wrong offset.
        writer.writeToParcel(out, array.valueAt(i), flag);
      }
    }
  }

  /**
   * Reads a parcelable sparse array from a given parcel.
   *
   * @param in the parcel to read
   * @param valueType the value type creator
   * @return the sparse array
   */
  public static <T extends Parcelable> SparseArray<T> readSparseArray(Parcel in,
      Parcelable.Creator<T> valueType) {
    SparseArray<T> array = null;
    int size = in.readInt();
    if (size == -1) {
      array = null;
    } else {
      array = new SparseArray<T>(size);
      for (int i = 0; i < size; i++) {
        int key = in.readInt();
        T value = valueType.createFromParcel(in);
        array.append(key, value);
      }
    }
    return array;
  }

  /**
   * Writes a parcelable array to a given parcel.
   *
   * @param out the parcel to write
   * @param array the array
   * @param flag what object flags to write
   */
  public static void writeParcelableArray(Parcel out, Parcelable[] array, int flag) {
    if (array == null) {
      out.writeInt(-1);
    } else {
      out.writeInt(array.length);
      for (Parcelable element : array) {
        // Elements must be non-null, because each is written with no type tag or null marker.
        element.writeToParcel(out, flag);
      }
    }
  }

  /**
   * Writes a parcelable array to a given parcel.
   *
   * @param out the parcel to write
   * @param array the array
   * @param flag what object flags to write
   * @param writer a helper to write the parcelable object, or null to use the default method
   */
  public static void writeParcelableArrayWithWriter(Parcel out, Parcelable[] array, int flag,
      IParcelWriter writer) {
    if (array == null) {
      out.writeInt(-1);
    } else {
      out.writeInt(array.length);
      for (Parcelable element : array) {
        // The same writer choice applies to every element of the array.
        if (null != writer) {
          writer.writeToParcel(out, element, flag);
        } else {
          element.writeToParcel(out, flag);
        }
      }
    }
  }

  /**
   * Reads a parcelable array from a given parcel.
   *
   * @param in the parcel to read
   * @param valueType the value type creator
   * @return the array
   */
  public static <T extends Parcelable> T[] readParcelableArray(Parcel in,
      Parcelable.Creator<T> valueType) {
    T[] array = null;
    int size = in.readInt();
    if (size == -1) {
      array = null;
    } else {
      // newArray gives an array of the creator's own element type, so callers can cast the result
      // to that type.
      array = valueType.newArray(size);
      for (int i = 0; i < size; i++) {
        array[i] = valueType.createFromParcel(in);
      }
    }
    return array;
  }

  /**
   * Writes a List to a given parcel.
   *
   * @param out the parcel to write
   * @param list the list to write
   * @param flag how to write the object, 0 or {@link Parcelable#PARCELABLE_WRITE_RETURN_VALUE}
   */
  public static void writeList(Parcel out, List<? extends Parcelable> list, int flag) {
    if (list == null) {
      out.writeInt(-1);
    } else {
      // The layout is -1 or a count followed by untagged elements, the same as
      // writeParcelableArray. It can therefore be read with readParcelableArray.
      out.writeInt(list.size());
      for (Parcelable p : list) {
        p.writeToParcel(out, flag);
      }
    }
  }

  /**
   * a writer to write the parcelable object.
   */
  public interface IParcelWriter {
    public void writeToParcel(Parcel out, Parcelable value, int flag);
  }
}
