/*
 * Encodes and decodes an operation's status in protocol-buffer wire format and writes only
 * non-default fields. Because of that, a zero code and an empty message on the wire look the same
 * as fields that were never set.
 */
package unnamed;

/**
 * Outcome of one sync operation: code 1 and message 2. The engine treats code 0 as success and,
 * for download and delete, 3 as well.
 */
public final class ResponseStatus extends ProtoMessage {
  public int code;
  public String message = "";

  @Override
  public void writeTo(CodedOutput output) throws OutputException {
    if (code != 0) {
      output.writeInt32(1, code);
    }
    if (!message.equals("")) {
      output.writeString(2, message);
    }
    super.writeTo(output);
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (code != 0) {
      size += CodedOutput.computeInt32Size(1, code);
    }
    if (!message.equals("")) {
      size += CodedOutput.computeStringSize(2, message);
    }
    return size;
  }

  @Override
  public ResponseStatus mergeFrom(CodedInput input) {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        // A tag of 0 means the input has no more fields, so the message is complete.
        case 0:
          return this;
        case 8:
          code = input.readInt32();
          break;
        // Tag 18 is field 2, length-delimited: (2 << 3) | 2.
        case 18:
          message = input.readString();
          break;
        default:
          if (!input.skipField(tag)) {
            return this;
          }
          break;
      }
    }
  }
}
