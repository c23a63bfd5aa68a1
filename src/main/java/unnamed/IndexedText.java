/*
 * Carries an index, offset and token as a protobuf message, writing only fields that differ from 0
 * or the empty string and reading them back by tag. getCache lazily builds one shared empty
 * IndexedText array under ProtoLocks.LOCK.
 */
package unnamed;

public final class IndexedText extends ProtoMessage {

  /**
   * This is volatile so that the null check outside the lock in getCache sees a fully published
   * array.
   */
  private static volatile IndexedText[] cache;

  public static IndexedText[] getCache() {
    if (cache == null) {
      synchronized (ProtoLocks.LOCK) {
        // Checked again inside the lock so that two threads racing past the first check create the
        // array only once.
        if (cache == null) {
          cache = new IndexedText[0];
        }
      }
    }
    return cache;
  }

  private int index;
  private int offset;
  private String token;

  public IndexedText() {
    clear();
  }

  public IndexedText clear() {
    index = 0;
    offset = 0;
    token = "";
    cachedSize = -1;
    return this;
  }

  @Override
  public void writeTo(CodedOutput out) throws OutputException {
    if (this.index != 0) {
      out.writeInt32(1, this.index);
    }
    if (this.offset != 0) {
      out.writeInt32(2, this.offset);
    }
    if (!this.token.equals("")) {
      out.writeString(3, this.token);
    }
    super.writeTo(out);
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.index != 0) {
      size += CodedOutput.computeInt32Size(1, this.index);
    }
    if (this.offset != 0) {
      size += CodedOutput.computeInt32Size(2, this.offset);
    }
    if (!this.token.equals("")) {
      size += CodedOutput.computeStringSize(3, this.token);
    }
    return size;
  }

  @Override
  public IndexedText mergeFrom(CodedInput in) {
    while (true) {
      int tag = in.readTag();
      switch (tag) {
        default: {
          if (in.skipField(tag)) {
            continue;
          }
        }
        case 0: {
          return this;
        }
        // Tag 8 is field 1 as a varint (1 << 3 | 0); 16 and 26 follow the same rule for fields 2
        // and 3.
        case 8: {
          this.index = in.readInt32();
          continue;
        }
        case 16: {
          this.offset = in.readInt32();
          continue;
        }
        case 26: {
          this.token = in.readString();
          continue;
        }
      }
    }
  }
}
