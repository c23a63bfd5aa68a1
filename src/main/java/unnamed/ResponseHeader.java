/*
 * Encodes and decodes the reply header in protocol-buffer wire format and leaves out fields at
 * their defaults (code zero, empty error). writeTo and computeSerializedSize must test the same
 * conditions, or the computed size won't match the bytes written.
 */
package unnamed;

/**
 * Header of a sync reply: code 1 (0 ok, 5 the auth token was refused) and error 2.
 */
public final class ResponseHeader extends ProtoMessage {
  public int code;
  public String error = "";

  @Override
  public void writeTo(CodedOutput output) throws OutputException {
    if (code != 0) {
      output.writeInt32(1, code);
    }
    if (!error.equals("")) {
      output.writeString(2, error);
    }
    super.writeTo(output);
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (code != 0) {
      size += CodedOutput.computeInt32Size(1, code);
    }
    if (!error.equals("")) {
      size += CodedOutput.computeStringSize(2, error);
    }
    return size;
  }

  @Override
  public ResponseHeader mergeFrom(CodedInput input) {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        // Tag 8 is field 1 as a varint: (1 << 3) | 0.
        case 8:
          code = input.readInt32();
          break;
        case 18:
          error = input.readString();
          break;
        default:
          // Unknown tags are skipped. If skipField returns false, parsing stops and keeps the
          // fields read so far.
          if (!input.skipField(tag)) {
            return this;
          }
          break;
      }
    }
  }
}
