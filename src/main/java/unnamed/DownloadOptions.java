/*
 * Writes two int options as protobuf varint fields 1 and 2, leaving out any that is zero, and
 * reads them back; writeTo and computeSerializedSize test the same conditions, so the computed
 * size matches the bytes written.
 */
package unnamed;

/**
 * Options of a {@link DownloadRequest}: the most entries to return (1) and the download mode (2).
 */
public final class DownloadOptions extends ProtoMessage {
  public int maxEntries;
  public int mode;

  @Override
  public void writeTo(CodedOutput output) throws OutputException {
    if (maxEntries != 0) {
      output.writeInt32(1, maxEntries);
    }
    if (mode != 0) {
      output.writeInt32(2, mode);
    }
    super.writeTo(output);
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (maxEntries != 0) {
      size += CodedOutput.computeInt32Size(1, maxEntries);
    }
    if (mode != 0) {
      size += CodedOutput.computeInt32Size(2, mode);
    }
    return size;
  }

  @Override
  public DownloadOptions mergeFrom(CodedInput input) {
    while (true) {
      int tag = input.readTag();
      // A tag is field number times 8 plus wire type, so 8 is field 1 and 16 is field 2 as
      // varints; a tag of 0 ends parsing, and any other tag is skipped.
      switch (tag) {
        case 0:
          return this;
        case 8:
          maxEntries = input.readInt32();
          break;
        case 16:
          mode = input.readInt32();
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
