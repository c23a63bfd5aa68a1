/*
 * Holds a list of RecordEntry values and a title as protobuf fields 1 and 2. It has no clear
 * method: title starts as an empty string and records starts null, and writeTo,
 * computeSerializedSize and mergeFrom all handle the null array.
 */
package unnamed;

public final class RecordList extends ProtoMessage {

  private String title = "";
  private RecordEntry[] records;

  @Override
  public void writeTo(CodedOutput out) throws OutputException {
    // Records are written before the title, one field-1 message per non-null entry.
    if (this.records != null && this.records.length > 0) {
      RecordEntry element;
      for (int i = 0; i < this.records.length; i++) {
        element = this.records[i];
        if (element != null) {
          out.writeMessage(1, element);
        }
      }
    }
    if (!this.title.equals("")) {
      out.writeString(2, this.title);
    }
    super.writeTo(out);
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.records != null && this.records.length > 0) {
      RecordEntry element;
      for (int i = 0; i < this.records.length; i++) {
        element = this.records[i];
        if (element != null) {
          size += CodedOutput.computeMessageSize(1, element);
        }
      }
    }
    if (!this.title.equals("")) {
      size += CodedOutput.computeStringSize(2, this.title);
    }
    return size;
  }

  @Override
  public RecordList mergeFrom(CodedInput in) {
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
          // Appends to any existing records: with 1 record held and i = 2, the new array has 3
          // slots, slot 1 is read in the loop followed by readTag, and slot 2 is read after the
          // loop.
          int i = ArrayUtil.getRepeatedFieldArrayLength(in, 10);
          int j = this.records == null ? 0 : this.records.length;
          RecordEntry[] newArray = new RecordEntry[i + j];
          if (j != 0) {
            System.arraycopy(this.records, 0, newArray, 0, j);
          }
          for (; j < newArray.length - 1; j++) {
            newArray[j] = new RecordEntry();
            in.readMessage(newArray[j]);
            in.readTag();
          }
          newArray[j] = new RecordEntry();
          in.readMessage(newArray[j]);
          this.records = newArray;
          continue;
        }
        case 18: {
          // A later title tag overwrites the earlier one.
          this.title = in.readString();
          continue;
        }
      }
    }
  }
}
