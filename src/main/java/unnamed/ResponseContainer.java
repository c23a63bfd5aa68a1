/*
 * Serializes a two-part reply: writeTo and computeSerializedSize both visit header then detail and
 * skip nulls, and mergeFrom lazily creates each part as its field arrives.
 */
package unnamed;

/**
 * A sync reply, numbered like the request {@link Container}: header 1 (where the request has its
 * method) and detail 3. Absent parts are null.
 */
public final class ResponseContainer extends ProtoMessage {
  public ResponseHeader header;
  public ResponseDetail detail;

  @Override
  public void writeTo(CodedOutput output) throws OutputException {
    if (header != null) {
      output.writeMessage(1, header);
    }
    if (detail != null) {
      output.writeMessage(3, detail);
    }
    super.writeTo(output);
  }

  @Override
  protected int computeSerializedSize() {
    // Must count exactly what writeTo writes; serializeTo turns a mismatch into an
    // IllegalStateException.
    int size = super.computeSerializedSize();
    if (header != null) {
      size += CodedOutput.computeMessageSize(1, header);
    }
    if (detail != null) {
      size += CodedOutput.computeMessageSize(3, detail);
    }
    return size;
  }

  @Override
  public ResponseContainer mergeFrom(CodedInput input) {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        // Tag 10 is field 1 with length-delimited wire type, (1 << 3) | 2; tag 26 is (3 << 3) | 2.
        case 10:
          // An existing header is reused, so a repeated field 1 merges into it rather than
          // replacing it.
          if (header == null) {
            header = new ResponseHeader();
          }
          input.readMessage(header);
          break;
        case 26:
          if (detail == null) {
            detail = new ResponseDetail();
          }
          input.readMessage(detail);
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
