package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Writes parcel fields tagged with an id, so a reader ({@link ParcelReader}) can skip fields it does
 * not know. Each field starts with an int header: the id in the low 16 bits and the size of the
 * value in bytes in the high 16 bits, or 0xFFFF there and the size in the next int. An object is a
 * field of id 20293 that holds the other fields.
 */
public final class SafeParcelWriter {
  private static final int LONG_SIZE_MARK = 0xFFFF0000;

  private SafeParcelWriter() {
  }

  private static void writeHeader(Parcel parcel, int id, int size) {
    if (size >= 0xFFFF) {
      parcel.writeInt(LONG_SIZE_MARK | id);
      parcel.writeInt(size);
    } else {
      parcel.writeInt((size << 16) | id);
    }
  }

  /**
   * Opens a field whose size is known only when it is finished; returns the position to pass to
   * {@link #finishVariableData(Parcel, int)}.
   */
  public static int beginVariableData(Parcel parcel, int id) {
    parcel.writeInt(LONG_SIZE_MARK | id);
    parcel.writeInt(0);
    return parcel.dataPosition();
  }

  /**
   * Writes the size of the field opened at start.
   */
  public static void finishVariableData(Parcel parcel, int start) {
    int end = parcel.dataPosition();
    parcel.setDataPosition(start - 4);
    parcel.writeInt(end - start);
    parcel.setDataPosition(end);
  }

  public static void writeInt(Parcel parcel, int id, int value) {
    writeHeader(parcel, id, 4);
    parcel.writeInt(value);
  }

  /**
   * A null value is written as an empty field if writeNull is set, and left out otherwise.
   */
  public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags,
      boolean writeNull) {
    if (value == null) {
      if (writeNull) {
        writeHeader(parcel, id, 0);
      }
      return;
    }
    int start = beginVariableData(parcel, id);
    value.writeToParcel(parcel, flags);
    finishVariableData(parcel, start);
  }

  /**
   * A null value is written as an empty field if writeNull is set, and left out otherwise.
   */
  public static void writeByteArray(Parcel parcel, int id, byte[] value, boolean writeNull) {
    if (value == null) {
      if (writeNull) {
        writeHeader(parcel, id, 0);
      }
      return;
    }
    int start = beginVariableData(parcel, id);
    parcel.writeByteArray(value);
    finishVariableData(parcel, start);
  }
}
