/*
 * Encodes and decodes a five-field protocol buffer message: writeTo writes each field that is not
 * zero or empty, computeSerializedSize adds up the same fields plus the base class's size, and
 * mergeFrom reads tags until the data ends. Fields that are absent keep their current values.
 */
package unnamed;

/**
 * A clearcut log event: timestamp 1 (wall-clock milliseconds), expiry 2 (elapsed realtime in
 * milliseconds), timeoutMs 3 (the time zone offset in seconds at timestamp), payload 4 and mode 5
 * (the event code).
 */
public final class ClearcutLogEvent extends ProtoMessage2 {
  public long timestamp;
  public long expiry;
  public long timeoutMs;
  public byte[] payload = ArrayUtil.EMPTY_BYTES;
  public int mode;

  @Override
  public void writeTo(CodedOutput output) throws OutputException {
    if (timestamp != 0L) {
      output.writeInt64(1, timestamp);
    }
    if (expiry != 0L) {
      output.writeInt64(2, expiry);
    }
    if (timeoutMs != 0L) {
      output.writeInt64(3, timeoutMs);
    }
    if (payload.length != 0) {
      output.writeBytes(4, payload);
    }
    if (mode != 0) {
      output.writeInt32(5, mode);
    }
    super.writeTo(output);
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (timestamp != 0L) {
      size += CodedOutput.computeInt64Size(1, timestamp);
    }
    if (expiry != 0L) {
      size += CodedOutput.computeInt64Size(2, expiry);
    }
    if (timeoutMs != 0L) {
      size += CodedOutput.computeInt64Size(3, timeoutMs);
    }
    // A length-delimited field costs its tag, the varint length and the bytes themselves; for
    // example, a 3-byte payload adds 1 + 1 + 3 = 5.
    if (payload.length != 0) {
      size += CodedOutput.computeTagSize(4) + CodedOutput.computeRawVarint32Size(payload.length)
          + payload.length;
    }
    if (mode != 0) {
      size += CodedOutput.computeInt32Size(5, mode);
    }
    return size;
  }

  @Override
  public ClearcutLogEvent mergeFrom(CodedInput input) {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        // A tag of 0 means the end of the data or of the enclosing message.
        case 0:
          return this;
        // A tag is the field number times 8 plus the wire type: 8 is field 1 as a varint, and 34
        // is field 4 length-delimited (4*8+2).
        case 8:
          timestamp = input.readInt64();
          break;
        case 16:
          expiry = input.readInt64();
          break;
        case 24:
          timeoutMs = input.readInt64();
          break;
        case 34:
          payload = input.readBytes();
          break;
        case 40:
          mode = input.readInt32();
          break;
        // Unknown fields are skipped; an end-group tag makes skipField return false, which ends
        // the message here.
        default:
          if (!input.skipField(tag)) {
            return this;
          }
          break;
      }
    }
  }
}
