package unnamed;

import java.nio.charset.Charset;

/**
 * Writes message fields in the protocol buffer wire format into a fixed range of a byte array.
 * Each field starts with its tag, the field number times 8 plus the wire type (0 varint, 1 fixed
 * 64 bits, 2 length-delimited, 5 fixed 32 bits). Integers are little-endian base-128 varints; a
 * negative int32 is sign-extended to 64 bits and takes 10 bytes.
 */
public final class CodedOutput {

  private static final Charset UTF_8 = Charset.forName("UTF-8");

  private final byte[] buffer;
  private final int limit;
  private int position;

  private CodedOutput(byte[] buffer, int offset, int length) {
    this.buffer = buffer;
    this.position = offset;
    this.limit = offset + length;
  }

  /**
   * Returns a writer that fills buffer[offset, offset + length).
   */
  public static CodedOutput newInstance(byte[] buffer, int offset, int length) {
    return new CodedOutput(buffer, offset, length);
  }

  /**
   * Finishes the write. The range given to {@link #newInstance} is sized to the message, so bytes
   * left unwritten mean the sizes and the written fields disagree.
   */
  public void flush() throws OutputException {
    if (position != limit) {
      throw new OutputException((limit - position) + " bytes of the buffer were left unwritten");
    }
  }

  public void writeInt32(int fieldNumber, int value) throws OutputException {
    writeTag(fieldNumber, 0);
    writeInt32NoTag(value);
  }

  public void writeInt64(int fieldNumber, long value) throws OutputException {
    writeTag(fieldNumber, 0);
    writeRawVarint64(value);
  }

  public void writeUInt64(int fieldNumber, long value) throws OutputException {
    writeTag(fieldNumber, 0);
    writeRawVarint64(value);
  }

  public void writeBool(int fieldNumber, boolean value) throws OutputException {
    writeTag(fieldNumber, 0);
    writeRawByte(value ? 1 : 0);
  }

  public void writeFloat(int fieldNumber, float value) throws OutputException {
    writeTag(fieldNumber, 5);
    writeRawLittleEndian32(Float.floatToIntBits(value));
  }

  public void writeDouble(int fieldNumber, double value) throws OutputException {
    writeTag(fieldNumber, 1);
    long bits = Double.doubleToLongBits(value);
    writeRawLittleEndian32((int) bits);
    writeRawLittleEndian32((int) (bits >>> 32));
  }

  public void writeString(int fieldNumber, String value) throws OutputException {
    writeBytes(fieldNumber, value.getBytes(UTF_8));
  }

  public void writeBytes(int fieldNumber, byte[] value) throws OutputException {
    writeTag(fieldNumber, 2);
    writeRawVarint32(value.length);
    writeRawBytes(value);
  }

  /**
   * Writes the message as a length-delimited field; its size is computed afresh, so fields set
   * after an earlier size computation are still counted right.
   */
  public void writeMessage(int fieldNumber, ProtoMessage value) throws OutputException {
    writeTag(fieldNumber, 2);
    writeRawVarint32(value.getSerializedSize());
    value.writeTo(this);
  }

  /**
   * Writes value as an unsigned varint of up to 5 bytes.
   */
  public void writeRawVarint32(int value) throws OutputException {
    while ((value & ~0x7F) != 0) {
      writeRawByte((value & 0x7F) | 0x80);
      value >>>= 7;
    }
    writeRawByte(value);
  }

  public void writeRawBytes(byte[] value) throws OutputException {
    if (limit - position < value.length) {
      throw outOfSpace();
    }
    System.arraycopy(value, 0, buffer, position, value.length);
    position += value.length;
  }

  private void writeTag(int fieldNumber, int wireType) throws OutputException {
    writeRawVarint32((fieldNumber << 3) | wireType);
  }

  private void writeInt32NoTag(int value) throws OutputException {
    if (value >= 0) {
      writeRawVarint32(value);
    } else {
      writeRawVarint64(value);
    }
  }

  private void writeRawVarint64(long value) throws OutputException {
    while ((value & ~0x7FL) != 0) {
      writeRawByte(((int) value & 0x7F) | 0x80);
      value >>>= 7;
    }
    writeRawByte((int) value);
  }

  private void writeRawLittleEndian32(int value) throws OutputException {
    writeRawByte(value);
    writeRawByte(value >> 8);
    writeRawByte(value >> 16);
    writeRawByte(value >> 24);
  }

  private void writeRawByte(int value) throws OutputException {
    if (position == limit) {
      throw outOfSpace();
    }
    buffer[position++] = (byte) value;
  }

  private OutputException outOfSpace() {
    return new OutputException("out of space: position " + position + ", limit " + limit);
  }

  public static int computeTagSize(int fieldNumber) {
    return computeRawVarint32Size(fieldNumber << 3);
  }

  public static int computeInt32Size(int fieldNumber, int value) {
    return computeTagSize(fieldNumber) + computeInt32SizeNoTag(value);
  }

  public static int computeInt32SizeNoTag(int value) {
    return value >= 0 ? computeRawVarint32Size(value) : 10;
  }

  public static int computeInt64Size(int fieldNumber, long value) {
    return computeTagSize(fieldNumber) + computeRawVarint64Size(value);
  }

  public static int computeUInt64Size(int fieldNumber, long value) {
    return computeTagSize(fieldNumber) + computeRawVarint64Size(value);
  }

  public static int computeStringSize(int fieldNumber, String value) {
    return computeTagSize(fieldNumber) + computeStringSizeNoTag(value);
  }

  public static int computeStringSizeNoTag(String value) {
    int length = value.getBytes(UTF_8).length;
    return computeRawVarint32Size(length) + length;
  }

  public static int computeMessageSize(int fieldNumber, ProtoMessage value) {
    int size = value.getSerializedSize();
    return computeTagSize(fieldNumber) + computeRawVarint32Size(size) + size;
  }

  /**
   * Returns the length of value as an unsigned varint, 1 to 5 bytes.
   */
  public static int computeRawVarint32Size(int value) {
    int size = 1;
    while ((value & ~0x7F) != 0) {
      value >>>= 7;
      size++;
    }
    return size;
  }

  private static int computeRawVarint64Size(long value) {
    int size = 1;
    while ((value & ~0x7FL) != 0) {
      value >>>= 7;
      size++;
    }
    return size;
  }
}
