package unnamed;

import java.nio.charset.Charset;

/**
 * Reads message fields in the protocol buffer wire format (see {@link CodedOutput}) from a byte
 * array. The mergeFrom methods of the messages cannot throw checked exceptions, so malformed input
 * (a field running past the end of the data or of its enclosing message, a varint longer than 10
 * bytes, a zero tag, an unknown wire type or a negative length) is reported with an
 * {@link IllegalArgumentException}; {@link ProtoMessage#mergeFrom(ProtoMessage, byte[])} turns it
 * into an IOException for its callers.
 */
public final class CodedInput {

  private static final Charset UTF_8 = Charset.forName("UTF-8");

  private final byte[] buffer;
  private final int start;
  private int position;
  /** End of the data or of the innermost message being read, whichever comes first. */
  private int limit;
  private int lastTag;

  private CodedInput(byte[] buffer, int offset, int length) {
    this.buffer = buffer;
    this.start = offset;
    this.position = offset;
    this.limit = offset + length;
  }

  static CodedInput newInstance(byte[] buffer, int offset, int length) {
    return new CodedInput(buffer, offset, length);
  }

  /**
   * Returns the next tag, or 0 at the end of the data or of the message being read.
   */
  public int readTag() {
    if (position == limit) {
      lastTag = 0;
      return 0;
    }
    lastTag = readRawVarint32();
    if (lastTag >>> 3 == 0) {
      throw new IllegalArgumentException("invalid tag " + lastTag);
    }
    return lastTag;
  }

  /**
   * Skips the field whose tag was just read. Returns false for an end-group tag, which ends the
   * group being read.
   */
  public boolean skipField(int tag) {
    switch (tag & 7) {
      case 0:
        readRawVarint64();
        return true;
      case 1:
        skipRawBytes(8);
        return true;
      case 2:
        skipRawBytes(readRawVarint32());
        return true;
      case 3:
        int endTag = (tag & ~7) | 4;
        while (true) {
          int next = readTag();
          if (next == 0 || !skipField(next)) {
            break;
          }
        }
        if (lastTag != endTag) {
          throw new IllegalArgumentException("group of tag " + tag + " not ended by tag " + endTag);
        }
        return true;
      case 4:
        return false;
      case 5:
        skipRawBytes(4);
        return true;
      default:
        throw new IllegalArgumentException("invalid wire type in tag " + tag);
    }
  }

  public int readInt32() {
    return readRawVarint32();
  }

  public long readInt64() {
    return readRawVarint64();
  }

  public long readUInt64() {
    return readRawVarint64();
  }

  public boolean readBool() {
    return readRawVarint64() != 0;
  }

  public float readFloat() {
    return Float.intBitsToFloat(readRawLittleEndian32());
  }

  public double readDouble() {
    long low = readRawLittleEndian32() & 0xFFFFFFFFL;
    long high = readRawLittleEndian32() & 0xFFFFFFFFL;
    return Double.longBitsToDouble(low | (high << 32));
  }

  public String readString() {
    return new String(readBytes(), UTF_8);
  }

  public byte[] readBytes() {
    int length = readRawVarint32();
    checkAvailable(length);
    byte[] bytes = new byte[length];
    System.arraycopy(buffer, position, bytes, 0, length);
    position += length;
    return bytes;
  }

  /**
   * Reads a length-delimited message into message; the message must end exactly at its length.
   */
  public void readMessage(ProtoMessage message) {
    int oldLimit = pushLimit(readRawVarint32());
    readWhole(message);
    popLimit(oldLimit);
  }

  /**
   * Merges the rest of the readable range into message, which must stop only at its end.
   */
  void readWhole(ProtoMessage message) {
    message.mergeFrom(this);
    if (lastTag != 0) {
      throw new IllegalArgumentException("message ended by end-group tag " + lastTag);
    }
  }

  /**
   * Reads a varint and keeps its low 32 bits; a negative int32 arrives as a 10-byte varint.
   */
  public int readRawVarint32() {
    return (int) readRawVarint64();
  }

  /**
   * Ends the readable range length bytes from here and returns the previous end for
   * {@link #popLimit}.
   */
  public int pushLimit(int length) {
    checkAvailable(length);
    int oldLimit = limit;
    limit = position + length;
    return oldLimit;
  }

  public void popLimit(int oldLimit) {
    limit = oldLimit;
  }

  public int getBytesUntilLimit() {
    return limit - position;
  }

  /**
   * Returns the number of bytes read so far.
   */
  public int getPosition() {
    return position - start;
  }

  /**
   * Goes back to a position returned earlier by {@link #getPosition}.
   */
  public void rewindToPosition(int newPosition) {
    if (newPosition < 0 || newPosition > position - start) {
      throw new IllegalArgumentException("cannot rewind to " + newPosition);
    }
    position = start + newPosition;
  }

  /**
   * Returns a copy of length bytes read earlier, starting at offset (a {@link #getPosition} value).
   */
  byte[] getData(int offset, int length) {
    byte[] data = new byte[length];
    System.arraycopy(buffer, start + offset, data, 0, length);
    return data;
  }

  private long readRawVarint64() {
    long result = 0;
    for (int shift = 0; shift < 64; shift += 7) {
      byte b = readRawByte();
      result |= (long) (b & 0x7F) << shift;
      if ((b & 0x80) == 0) {
        return result;
      }
    }
    throw new IllegalArgumentException("malformed varint");
  }

  private int readRawLittleEndian32() {
    checkAvailable(4);
    int value = (buffer[position] & 0xFF)
        | ((buffer[position + 1] & 0xFF) << 8)
        | ((buffer[position + 2] & 0xFF) << 16)
        | ((buffer[position + 3] & 0xFF) << 24);
    position += 4;
    return value;
  }

  private byte readRawByte() {
    checkAvailable(1);
    return buffer[position++];
  }

  private void skipRawBytes(int length) {
    checkAvailable(length);
    position += length;
  }

  private void checkAvailable(int length) {
    if (length < 0) {
      throw new IllegalArgumentException("negative length " + length);
    }
    if (length > limit - position) {
      throw new IllegalArgumentException("truncated message");
    }
  }
}
