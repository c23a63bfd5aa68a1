/*
 * Reads fields of a tagged parcel. A field header keeps the field's size in its upper 16 bits, or,
 * when those bits are all ones, in a separate int that follows. The lower 16 bits identify the
 * field, and beginObjectHeader checks them against the object id. Each typed read takes the size,
 * notes where the payload starts, reads it with the platform call and then jumps to start plus
 * size. This keeps the next header aligned however many bytes the call consumed. A size of 0 gives
 * null and leaves the position as it is.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads parcels written by {@link SafeParcelWriter}. The read methods take the field header the
 * caller read; each leaves the parcel at the end of its field, so an unread rest of a field is
 * skipped. An empty field reads as null.
 */
public final class ParcelReader {
  /**
   * Field id that the low 16 bits of an object header must carry; any other id is rejected.
   */
  private static final int OBJECT_HEADER = 20293;

  private ParcelReader() {
  }

  /**
   * Size in bytes of the field with this header.
   */
  public static int readNestedSize(Parcel parcel, int header) {
    // An all-ones upper half means the size is stored in the next int; otherwise the upper half is
    // the size itself, e.g. header 0x00080003 gives 8.
    if ((header & 0xFFFF0000) != 0xFFFF0000) {
      return (header >>> 16) & 0xFFFF;
    }
    return parcel.readInt();
  }

  /**
   * Reads an object header and returns the position where the object ends.
   */
  public static int beginObjectHeader(Parcel parcel) {
    int header = parcel.readInt();
    int size = readNestedSize(parcel, header);
    // Taken after the size is read, so the end is counted from the object's first field byte.
    int start = parcel.dataPosition();
    if ((header & 0xFFFF) != OBJECT_HEADER) {
      throw new ParcelOverreadException(
          "Expected object header. Got 0x" + Integer.toHexString(header), parcel);
    }
    int end = start + size;
    // end < start catches int overflow from a huge size; end past dataSize means the declared
    // object cannot fit in the parcel.
    if (end < start || end > parcel.dataSize()) {
      throw new ParcelOverreadException("Size read is invalid start=" + start + " end=" + end,
          parcel);
    }
    return end;
  }

  /**
   * Same as {@link #beginObjectHeader(Parcel)}.
   */
  public static int readSize(Parcel parcel) {
    return beginObjectHeader(parcel);
  }

  public static void skipField(Parcel parcel, int header) {
    int size = readNestedSize(parcel, header);
    // Moves past the payload without reading it, so it works for fields of any type.
    parcel.setDataPosition(parcel.dataPosition() + size);
  }

  public static void skipUnknownField(Parcel parcel, int header) {
    skipField(parcel, header);
  }

  public static int readInt(Parcel parcel, int header) {
    int size = readNestedSize(parcel, header);
    // An int field must be exactly 4 bytes; any other size means the header does not belong to an
    // int.
    if (size != 4) {
      throw new ParcelOverreadException("Expected size 4 got " + size + " (0x"
          + Integer.toHexString(size) + ")", parcel);
    }
    return parcel.readInt();
  }

  /**
   * Same as {@link #readInt(Parcel, int)}.
   */
  public static int readIntValue(Parcel parcel, int header) {
    return readInt(parcel, header);
  }

  public static String readString(Parcel parcel, int header) {
    int size = readNestedSize(parcel, header);
    int start = parcel.dataPosition();
    // An empty field stands for null; start is already the field's end, so no jump is needed.
    if (size == 0) {
      return null;
    }
    String value = parcel.readString();
    // Jumps to the declared end even if readString consumed fewer bytes than the field holds.
    parcel.setDataPosition(start + size);
    return value;
  }

  public static IBinder readStrongBinder(Parcel parcel, int header) {
    int size = readNestedSize(parcel, header);
    int start = parcel.dataPosition();
    if (size == 0) {
      return null;
    }
    IBinder value = parcel.readStrongBinder();
    parcel.setDataPosition(start + size);
    return value;
  }

  public static Bundle readBundle(Parcel parcel, int header) {
    int size = readNestedSize(parcel, header);
    int start = parcel.dataPosition();
    if (size == 0) {
      return null;
    }
    Bundle value = parcel.readBundle();
    parcel.setDataPosition(start + size);
    return value;
  }

  public static byte[] readByteArray(Parcel parcel, int header) {
    int size = readNestedSize(parcel, header);
    int start = parcel.dataPosition();
    if (size == 0) {
      return null;
    }
    byte[] value = parcel.createByteArray();
    parcel.setDataPosition(start + size);
    return value;
  }

  public static Object readParcelable(Parcel parcel, int header, Parcelable.Creator creator) {
    int size = readNestedSize(parcel, header);
    int start = parcel.dataPosition();
    if (size == 0) {
      return null;
    }
    // The creator reads from the payload start; resetting the position afterwards keeps the reader
    // aligned whether it read fewer or more bytes.
    Object value = creator.createFromParcel(parcel);
    parcel.setDataPosition(start + size);
    return value;
  }

  public static Object[] readTypedArray(Parcel parcel, int header, Parcelable.Creator creator) {
    int size = readNestedSize(parcel, header);
    int start = parcel.dataPosition();
    if (size == 0) {
      return null;
    }
    Object[] value = parcel.createTypedArray(creator);
    parcel.setDataPosition(start + size);
    return value;
  }
}
