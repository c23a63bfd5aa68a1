package unnamed;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a new-words delta package, a message in the older sync format (see MessageTypes): a
 * repeated phrase item (field 3), each with its phrase (1), its reading (2) and its count (4).
 * Fields are read by their wire types: varints as numbers, length-delimited fields and groups as
 * strings or nested messages, whichever the caller asks for.
 */
public final class DeltaPackage {

  private static final Charset UTF_8 = Charset.forName("UTF-8");

  private static final int WIRE_VARINT = 0;
  private static final int WIRE_FIXED64 = 1;
  private static final int WIRE_LENGTH_DELIMITED = 2;
  private static final int WIRE_START_GROUP = 3;
  private static final int WIRE_END_GROUP = 4;
  private static final int WIRE_FIXED32 = 5;

  /** The values of each field number, in order: Long for numbers, byte[] for the others. */
  private final Map<Integer, List<Object>> fields = new HashMap<Integer, List<Object>>();

  /**
   * @param type the descriptor of the message type; the fields are read by their wire types, so
   *     the reader needs no more of it
   */
  public DeltaPackage(MessageDescriptor type) {
  }

  /** Reads the fields of the message from its encoded bytes. */
  public void setData(byte[] data) {
    fields.clear();
    int[] position = {0};
    while (position[0] < data.length) {
      long tag = readVarint(data, position);
      int fieldNumber = (int) (tag >>> 3);
      int wireType = (int) (tag & 7);
      Object value;
      switch (wireType) {
        case WIRE_VARINT:
          value = readVarint(data, position);
          break;
        case WIRE_FIXED64:
          value = readFixed(data, position, 8);
          break;
        case WIRE_FIXED32:
          value = readFixed(data, position, 4);
          break;
        case WIRE_LENGTH_DELIMITED:
          int length = (int) readVarint(data, position);
          value = slice(data, position[0], length);
          position[0] += length;
          break;
        case WIRE_START_GROUP:
          int start = position[0];
          int end = skipGroup(data, position, fieldNumber);
          value = slice(data, start, end - start);
          break;
        default:
          throw new IllegalArgumentException("Unexpected wire type " + wireType);
      }
      List<Object> values = fields.get(fieldNumber);
      if (values == null) {
        values = new ArrayList<Object>();
        fields.put(fieldNumber, values);
      }
      values.add(value);
    }
  }

  /** The number of values of the field. */
  public int countEntries(int fieldNumber) {
    List<Object> values = fields.get(fieldNumber);
    return values == null ? 0 : values.size();
  }

  /** The value at the index of a message field, as a package of its own. */
  public DeltaPackage getEntry(int fieldNumber, int index) {
    DeltaPackage entry = new DeltaPackage(null);
    entry.setData((byte[]) fields.get(fieldNumber).get(index));
    return entry;
  }

  /** The first value of a string field; empty when the field is absent. */
  public String getString(int fieldNumber) {
    List<Object> values = fields.get(fieldNumber);
    return values == null ? "" : new String((byte[]) values.get(0), UTF_8);
  }

  /** The first value of a number field; 0 when the field is absent. */
  public int getInt(int fieldNumber) {
    List<Object> values = fields.get(fieldNumber);
    return values == null ? 0 : ((Long) values.get(0)).intValue();
  }

  private static long readVarint(byte[] data, int[] position) {
    long value = 0;
    for (int shift = 0; shift < 64; shift += 7) {
      if (position[0] >= data.length) {
        throw new IllegalArgumentException("Truncated varint");
      }
      byte b = data[position[0]++];
      value |= (long) (b & 0x7F) << shift;
      if ((b & 0x80) == 0) {
        return value;
      }
    }
    throw new IllegalArgumentException("Malformed varint");
  }

  private static long readFixed(byte[] data, int[] position, int size) {
    if (position[0] + size > data.length) {
      throw new IllegalArgumentException("Truncated fixed field");
    }
    long value = 0;
    for (int i = 0; i < size; i++) {
      value |= (long) (data[position[0]++] & 0xFF) << (8 * i);
    }
    return value;
  }

  private static byte[] slice(byte[] data, int start, int length) {
    if (length < 0 || start + length > data.length) {
      throw new IllegalArgumentException("Truncated field");
    }
    byte[] bytes = new byte[length];
    System.arraycopy(data, start, bytes, 0, length);
    return bytes;
  }

  /** Skips to the end of the group; returns where its content ends, before the end tag. */
  private static int skipGroup(byte[] data, int[] position, int groupNumber) {
    while (position[0] < data.length) {
      int tagStart = position[0];
      long tag = readVarint(data, position);
      int fieldNumber = (int) (tag >>> 3);
      switch ((int) (tag & 7)) {
        case WIRE_VARINT:
          readVarint(data, position);
          break;
        case WIRE_FIXED64:
          readFixed(data, position, 8);
          break;
        case WIRE_FIXED32:
          readFixed(data, position, 4);
          break;
        case WIRE_LENGTH_DELIMITED:
          int length = (int) readVarint(data, position);
          position[0] += length;
          break;
        case WIRE_START_GROUP:
          skipGroup(data, position, fieldNumber);
          break;
        case WIRE_END_GROUP:
          if (fieldNumber == groupNumber) {
            return tagStart;
          }
          throw new IllegalArgumentException("Mismatched end of group " + fieldNumber);
        default:
          throw new IllegalArgumentException("Unexpected wire type " + (tag & 7));
      }
    }
    throw new IllegalArgumentException("Truncated group " + groupNumber);
  }
}
