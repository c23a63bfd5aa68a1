/*
 * Represents one record with a kind, label, status, comment and score as a protobuf message,
 * writing only non-zero and non-empty fields. mergeFrom accepts kind only in 0 to 31 and status
 * only in 0 to 7; any other value is still read from the input, so the stream stays in step, but
 * it is dropped and the field keeps its previous value.
 */
package unnamed;

public final class RecordEntry extends ProtoMessage {

  private int kind;
  private String label;
  private int status;
  private String comment;
  private int score;

  public RecordEntry() {
    clear();
  }

  public RecordEntry clear() {
    kind = 0; // int32
    label = "";
    status = 0;
    comment = "";
    score = 0;
    cachedSize = -1;
    return this;
  }

  @Override
  public void writeTo(CodedOutput out) throws OutputException {
    if (this.kind != 0) {
      out.writeInt32(1, this.kind);
    }
    if (!this.label.equals("")) {
      out.writeString(2, this.label);
    }
    if (this.status != 0) {
      out.writeInt32(3, this.status);
    }
    if (!this.comment.equals("")) {
      out.writeString(4, this.comment);
    }
    if (this.score != 0) {
      out.writeInt32(5, this.score);
    }
    super.writeTo(out);
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.kind != 0) {
      size += CodedOutput.computeInt32Size(1, this.kind);
    }
    if (!this.label.equals("")) {
      size += CodedOutput.computeStringSize(2, this.label);
    }
    if (this.status != 0) {
      size += CodedOutput.computeInt32Size(3, this.status);
    }
    if (!this.comment.equals("")) {
      size += CodedOutput.computeStringSize(4, this.comment);
    }
    if (this.score != 0) {
      size += CodedOutput.computeInt32Size(5, this.score);
    }
    return size;
  }

  @Override
  public RecordEntry mergeFrom(CodedInput in) {
    while (true) {
      int tag = in.readTag();
      switch (tag) {
        default: {
          if (in.skipField(tag)) {
            continue;
          }
        }
        // A tag of 0 ends the loop and returns this message with whatever fields were read.
        case 0: {
          return this;
        }
        // Tag 8 is field 1 as a varint; 24 is field 3.
        case 8: {
          int value = in.readInt32();
          // Cases 0 through 31 all fall through to the single assignment; a value such as 40 or -1
          // matches none and is ignored.
          switch (value) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31: this.kind = value;
          }
          continue;
        }
        case 18: {
          this.label = in.readString();
          continue;
        }
        case 24: {
          int value = in.readInt32();
          // Status follows the same pattern with the range 0 to 7: reading 9 consumes the varint
          // but keeps the previous status.
          switch (value) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7: this.status = value;
          }
          continue;
        }
        case 34: {
          this.comment = in.readString();
          continue;
        }
        // score has no range check, unlike kind and status.
        case 40: {
          this.score = in.readInt32();
          continue;
        }
      }
    }
  }
}
