/*
 * Wraps a repeated string field, number 1, in protobuf form. values is public, is the shared empty
 * string array after clear, and is replaced by a larger array each time mergeFrom meets tag 10.
 */
package unnamed;

public final class StringList extends ProtoMessage {

  public String[] values;

  public StringList() {
    clear();
  }

  public StringList clear() {
    values = ArrayUtil.EMPTY_STRING_ARRAY;
    cachedSize = -1;
    return this;
  }

  @Override
  public void writeTo(CodedOutput out) throws OutputException {
    if (this.values != null && this.values.length > 0) {
      String element;
      for (int i = 0; i < this.values.length; i++) {
        element = this.values[i];
        if (element != null) {
          out.writeString(1, element);
        }
      }
    }
    super.writeTo(out);
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.values != null && this.values.length > 0) {
      // Sums each string's encoded length without its tag, then adds one byte per non-null string,
      // since tag 10 fits in one byte. Example: {"ab", null, "c"} gives data 3 + 2 = 5 and count
      // 2, adding 7.
      int data = 0;
      int count = 0;
      String element;
      for (int i = 0; i < this.values.length; i++) {
        element = this.values[i];
        if (element != null) {
          count++;
          data += CodedOutput.computeStringSizeNoTag(element);
        }
      }
      size += data;
      size += 1 * count;
    }
    return size;
  }

  @Override
  public StringList mergeFrom(CodedInput in) {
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
          int i = ArrayUtil.getRepeatedFieldArrayLength(in, 10);
          int j = this.values == null ? 0 : this.values.length;
          String[] newArray = new String[i + j];
          if (j != 0) {
            System.arraycopy(this.values, 0, newArray, 0, j);
          }
          // All strings but the last are followed by readTag to consume the next tag-10 header;
          // the final one leaves the next tag for the outer loop.
          for (; j < newArray.length - 1; j++) {
            newArray[j] = in.readString();
            in.readTag();
          }
          newArray[j] = in.readString();
          this.values = newArray;
          continue;
        }
      }
    }
  }
}
