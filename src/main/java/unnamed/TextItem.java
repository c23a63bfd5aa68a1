/*
 * Pairs a text string with an int32 count as protobuf fields 1 and 2, writing each only when
 * non-empty or non-zero. getCache hands out one lazily created, shared empty TextItem array.
 */
package unnamed;

public final class TextItem extends ProtoMessage {

  private static volatile TextItem[] cache;

  /**
   * Double-checked locking on the volatile field builds the empty array at most once across
   * threads.
   */
  public static TextItem[] getCache() {
    if (cache == null) {
      synchronized (ProtoLocks.LOCK) {
        if (cache == null) {
          cache = new TextItem[0];
        }
      }
    }
    return cache;
  }

  private String text;
  private int count;

  public TextItem() {
    clear();
  }

  public TextItem clear() {
    text = "";
    count = 0;
    cachedSize = -1;
    return this;
  }

  @Override
  public void writeTo(CodedOutput out) throws OutputException {
    if (!this.text.equals("")) {
      out.writeString(1, this.text);
    }
    // A count of 0 is omitted, so a reader cannot tell it apart from an absent field.
    if (this.count != 0) {
      out.writeInt32(2, this.count);
    }
    super.writeTo(out);
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (!this.text.equals("")) {
      size += CodedOutput.computeStringSize(1, this.text);
    }
    if (this.count != 0) {
      size += CodedOutput.computeInt32Size(2, this.count);
    }
    return size;
  }

  @Override
  public TextItem mergeFrom(CodedInput in) {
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
        case 10: {
          this.text = in.readString();
          continue;
        }
        // 16 is field 2 as a varint (2 << 3 | 0).
        case 16: {
          this.count = in.readInt32();
          continue;
        }
      }
    }
  }
}
