/*
 * writeTo and computeSerializedSize must test the same fields the same way, since a parent writes
 * the computed size as this message's length. Zero counts and null range slots are left out, then
 * the superclass adds its fields.
 */
package unnamed;

import java.util.Arrays;

/**
 * The values of one counter in a counter snapshot: count 1 (the hash of the counter's group key)
 * and ranges 2, one field per bucket.
 */
public final class Group extends ProtoMessage2 {
  private static final Range[] NO_RANGES = new Range[0];

  public long count;
  public Range[] ranges = NO_RANGES;

  @Override
  public void writeTo(CodedOutput output) throws OutputException {
    if (count != 0L) {
      output.writeInt64(1, count);
    }
    for (Range range : ranges) {
      if (range != null) {
        output.writeMessage(2, range);
      }
    }
    super.writeTo(output);
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (count != 0L) {
      size += CodedOutput.computeInt64Size(1, count);
    }
    for (Range range : ranges) {
      if (range != null) {
        size += CodedOutput.computeMessageSize(2, range);
      }
    }
    return size;
  }

  @Override
  public Group mergeFrom(CodedInput input) {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        // Tag 8 is field 1 as a varint (1 << 3 | 0); tag 18 is field 2, length-delimited (2 << 3 |
        // 2).
        case 8:
          count = input.readInt64();
          break;
        case 18:
          Range range = new Range();
          input.readMessage(range);
          ranges = Arrays.copyOf(ranges, ranges.length + 1);
          ranges[ranges.length - 1] = range;
          break;
        default:
          // Unknown fields are skipped and not kept; a false return, as for an end-group tag, ends
          // the message.
          if (!input.skipField(tag)) {
            return this;
          }
          break;
      }
    }
  }
}
