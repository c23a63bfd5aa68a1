package unnamed;

import java.io.IOException;

/**
 * Base of the message classes. A subclass writes its fields in writeTo, counts the same bytes in
 * computeSerializedSize and reads them back in mergeFrom, calling super for what the base adds.
 */
public abstract class ProtoMessage {

  /** Size computed by the last getSerializedSize(), or -1 before that. */
  protected volatile int cachedSize = -1;

  /**
   * Computes the serialized size, keeps it in cachedSize and returns it.
   */
  public int getSerializedSize() {
    int size = computeSerializedSize();
    cachedSize = size;
    return size;
  }

  /**
   * Returns the number of bytes writeTo writes; the base writes none.
   */
  protected int computeSerializedSize() {
    return 0;
  }

  /**
   * Writes the fields of this message; the base has none to write.
   */
  public void writeTo(CodedOutput output) throws OutputException {
  }

  /**
   * Reads fields until the end of the input or of the enclosing message and merges them into this
   * message. Malformed input throws an IllegalArgumentException (see {@link CodedInput}).
   */
  public abstract ProtoMessage mergeFrom(CodedInput input);

  public static byte[] toByteArray(ProtoMessage message) {
    byte[] result = new byte[message.getSerializedSize()];
    serializeTo(message, result, 0, result.length);
    return result;
  }

  /**
   * Writes message into data[offset, offset + length); length must be its serialized size.
   */
  public static void serializeTo(ProtoMessage message, byte[] data, int offset, int length) {
    try {
      CodedOutput output = CodedOutput.newInstance(data, offset, length);
      message.writeTo(output);
      output.flush();
    } catch (OutputException e) {
      throw new IllegalStateException("Serialized size and written bytes of "
          + message.getClass().getName() + " differ", e);
    }
  }

  /**
   * Merges the message held in data into message; malformed data throws an IOException.
   */
  public static void mergeFrom(ProtoMessage message, byte[] data) throws IOException {
    try {
      CodedInput.newInstance(data, 0, data.length).readWhole(message);
    } catch (IllegalArgumentException e) {
      throw new IOException("Malformed " + message.getClass().getName() + ": " + e.getMessage(), e);
    }
  }
}
