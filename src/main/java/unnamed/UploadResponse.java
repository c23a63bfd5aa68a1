package unnamed;

/**
 * Reply to an upload request: its status, field 1 (where the older sync replies put their error).
 * A reply without status leaves it null.
 */
public final class UploadResponse extends ProtoMessage {
  public ResponseStatus status;

  @Override
  public void writeTo(CodedOutput output) throws OutputException {
    if (status != null) {
      output.writeMessage(1, status);
    }
    super.writeTo(output);
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (status != null) {
      size += CodedOutput.computeMessageSize(1, status);
    }
    return size;
  }

  @Override
  public UploadResponse mergeFrom(CodedInput input) {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        case 10:
          if (status == null) {
            status = new ResponseStatus();
          }
          input.readMessage(status);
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
