/*
 * A two-field int64 message: writeTo and computeSerializedSize both skip fields equal to 0, and
 * mergeFrom reads fields 1 and 2 back and skips the others.
 */
package unnamed;

/**
 * One bucket of a counter snapshot: start 1 (the bucket key) and end 2 (its value).
 */
public final class Range extends ProtoMessage2 {
  public long start;
  public long end;

  @Override
  public void writeTo(CodedOutput output) throws OutputException {
    // A zero value is left out, so a fresh Range reading the bytes back keeps its default 0.
    if (start != 0L) {
      output.writeInt64(1, start);
    }
    if (end != 0L) {
      output.writeInt64(2, end);
    }
    super.writeTo(output);
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (start != 0L) {
      size += CodedOutput.computeInt64Size(1, start);
    }
    if (end != 0L) {
      size += CodedOutput.computeInt64Size(2, end);
    }
    return size;
  }

  @Override
  public Range mergeFrom(CodedInput input) {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        // Tag 8 is field 1 with varint wire type, (1 << 3) | 0; tag 16 is (2 << 3) | 0.
        case 8:
          start = input.readInt64();
          break;
        case 16:
          end = input.readInt64();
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
