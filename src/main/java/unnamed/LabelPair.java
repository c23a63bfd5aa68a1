/*
 * Stores a key and value string as protobuf fields 1 and 2; either is left out of the output, and
 * of the computed size, when it is empty.
 */
package unnamed;

public final class LabelPair extends ProtoMessage {

  private String key;
  private String value;

  public LabelPair() {
    clear();
  }

  public LabelPair clear() {
    key = "";
    value = "";
    cachedSize = -1;
    return this;
  }

  @Override
  public void writeTo(CodedOutput out) throws OutputException {
    if (!this.key.equals("")) {
      out.writeString(1, this.key);
    }
    if (!this.value.equals("")) {
      out.writeString(2, this.value);
    }
    super.writeTo(out);
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (!this.key.equals("")) {
      size += CodedOutput.computeStringSize(1, this.key);
    }
    if (!this.value.equals("")) {
      size += CodedOutput.computeStringSize(2, this.value);
    }
    return size;
  }

  @Override
  public LabelPair mergeFrom(CodedInput in) {
    while (true) {
      int tag = in.readTag();
      switch (tag) {
        default: {
          // An unknown tag is skipped; if skipField returns false, the code falls into case 0 and
          // stops reading.
          if (in.skipField(tag)) {
            continue;
          }
        }
        case 0: {
          return this;
        }
        case 10: {
          this.key = in.readString();
          continue;
        }
        // 18 is field 2 with the length-delimited wire type (2 << 3 | 2).
        case 18: {
          this.value = in.readString();
          continue;
        }
      }
    }
  }
}
