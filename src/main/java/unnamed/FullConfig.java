/*
 * Holds a large set of optional settings (mostly booleans, a few integers) plus a repeated list of
 * Entry messages, and converts them to and from a tagged binary wire form. writeTo emits each
 * non-null field in field-number order and each non-null entry as a nested message under field 2,
 * and computeSerializedSize adds up the same items so the two stay in step. mergeFrom reads tags
 * until a zero tag or a superclass refusal: scalar fields are overwritten by the last value read,
 * while runs of entries are appended to the existing array. Every field is private, and in this
 * class only mergeFrom assigns them.
 */
package unnamed;

public final class FullConfig extends ExtendableMessage {

  /**
   * Null means absent and not written; the same convention applies to every option field below.
   */
  private Boolean enabled = null;

  /**
   * Starts as an array from Entry.emptyArray() rather than null, although writeTo,
   * computeSerializedSize and mergeFrom also accept null.
   */
  private Entry[] entries = Entry.emptyArray();

  private Boolean option03 = null;

  private Boolean option04 = null;

  private Boolean option05 = null;

  private Boolean option06 = null;

  private Boolean option07 = null;

  private Boolean option08 = null;

  private Boolean option09 = null;

  private Boolean option10 = null;

  private Boolean option11 = null;

  private Boolean option12 = null;

  private Boolean option13 = null;

  private Boolean option14 = null;

  private Boolean option15 = null;

  private Boolean option16 = null;

  private Boolean option17 = null;

  private Boolean option18 = null;

  /**
   * Integer field limited to 0 to 5 by mergeFrom; out-of-range input is dropped.
   */
  private Integer option19Level = null;

  private Integer option20Count = null;

  private Integer option21Count = null;

  private Boolean option22 = null;

  private Integer option23Count = null;

  private Boolean option24 = null;

  private Boolean option25 = null;

  private Boolean option26 = null;

  private Boolean option27 = null;

  private Boolean option28 = null;

  private Boolean option29 = null;

  private Boolean option30 = null;

  private Boolean option31 = null;

  private Boolean option32 = null;

  private Boolean option33 = null;

  private Boolean option34 = null;

  private Boolean option35 = null;

  private Boolean option36 = null;

  private Boolean option37 = null;

  /**
   * Integer field read without a range check, unlike option19Level.
   */
  private Integer option38Level = null;

  private Boolean option39 = null;

  private Boolean option40 = null;

  private Boolean option41 = null;

  private Boolean option42 = null;

  /**
   * Sets the superclass fields to their starting values: no unknown fields and a cached size of
   * -1.
   */
  public FullConfig() {
    this.unknownFields = null;
    this.cachedSize = -1;
  }

  @Override
  public void writeTo(final CodedOutput output)
                      throws OutputException {
    if (this.enabled != null) {
      output.writeBool(1, this.enabled.booleanValue());
    }
    // Copied to a local so the loop works on one array reference.
    final Entry[] entries = this.entries;
    if (entries != null
          && entries.length > 0) {
      for (int i = 0; i < entries.length; ++i) {
        final Entry element = entries[i];
        // Null slots are skipped both here and in computeSerializedSize, so they neither appear in
        // the output nor count toward the size.
        if (element != null) {
          // Each entry goes out as its own field-2 record, so a list of three entries produces
          // three separate tagged records rather than one packed block.
          output.writeMessage(2, element);
        }
      }
    }
    if (this.option03 != null) {
      output.writeBool(3, this.option03.booleanValue());
    }
    if (this.option04 != null) {
      output.writeBool(4, this.option04.booleanValue());
    }
    if (this.option05 != null) {
      output.writeBool(5, this.option05.booleanValue());
    }
    if (this.option06 != null) {
      output.writeBool(6, this.option06.booleanValue());
    }
    if (this.option07 != null) {
      output.writeBool(7, this.option07.booleanValue());
    }
    if (this.option08 != null) {
      output.writeBool(8, this.option08.booleanValue());
    }
    if (this.option09 != null) {
      output.writeBool(9, this.option09.booleanValue());
    }
    if (this.option10 != null) {
      output.writeBool(10, this.option10.booleanValue());
    }
    if (this.option11 != null) {
      output.writeBool(11, this.option11.booleanValue());
    }
    if (this.option12 != null) {
      output.writeBool(12, this.option12.booleanValue());
    }
    if (this.option13 != null) {
      output.writeBool(13, this.option13.booleanValue());
    }
    if (this.option14 != null) {
      output.writeBool(14, this.option14.booleanValue());
    }
    if (this.option15 != null) {
      output.writeBool(15, this.option15.booleanValue());
    }
    if (this.option16 != null) {
      // From field 16 onward tags take two bytes on the wire, which computeSerializedSize
      // reflects.
      output.writeBool(16, this.option16.booleanValue());
    }
    if (this.option17 != null) {
      output.writeBool(17, this.option17.booleanValue());
    }
    if (this.option18 != null) {
      output.writeBool(18, this.option18.booleanValue());
    }
    if (this.option19Level != null) {
      output.writeInt32(19, this.option19Level.intValue());
    }
    if (this.option20Count != null) {
      output.writeInt32(20, this.option20Count.intValue());
    }
    if (this.option21Count != null) {
      output.writeInt32(21, this.option21Count.intValue());
    }
    if (this.option22 != null) {
      output.writeBool(22, this.option22.booleanValue());
    }
    if (this.option23Count != null) {
      output.writeInt32(23, this.option23Count.intValue());
    }
    if (this.option24 != null) {
      output.writeBool(24, this.option24.booleanValue());
    }
    if (this.option25 != null) {
      output.writeBool(25, this.option25.booleanValue());
    }
    if (this.option26 != null) {
      output.writeBool(26, this.option26.booleanValue());
    }
    if (this.option27 != null) {
      output.writeBool(27, this.option27.booleanValue());
    }
    if (this.option28 != null) {
      output.writeBool(28, this.option28.booleanValue());
    }
    if (this.option29 != null) {
      output.writeBool(29, this.option29.booleanValue());
    }
    if (this.option30 != null) {
      output.writeBool(30, this.option30.booleanValue());
    }
    if (this.option31 != null) {
      output.writeBool(31, this.option31.booleanValue());
    }
    if (this.option32 != null) {
      output.writeBool(32, this.option32.booleanValue());
    }
    if (this.option33 != null) {
      output.writeBool(33, this.option33.booleanValue());
    }
    if (this.option34 != null) {
      output.writeBool(34, this.option34.booleanValue());
    }
    if (this.option35 != null) {
      output.writeBool(35, this.option35.booleanValue());
    }
    if (this.option36 != null) {
      output.writeBool(36, this.option36.booleanValue());
    }
    if (this.option37 != null) {
      output.writeBool(37, this.option37.booleanValue());
    }
    if (this.option38Level != null) {
      output.writeInt32(38, this.option38Level.intValue());
    }
    if (this.option39 != null) {
      output.writeBool(39, this.option39.booleanValue());
    }
    if (this.option40 != null) {
      output.writeBool(40, this.option40.booleanValue());
    }
    if (this.option41 != null) {
      output.writeBool(41, this.option41.booleanValue());
    }
    if (this.option42 != null) {
      output.writeBool(42, this.option42.booleanValue());
    }
    // Superclass content is written after all known fields, matching the size computation that
    // starts from the superclass total.
    super.writeTo(output);
  }

  @Override
  protected int computeSerializedSize() {
    // Each branch below must match a branch in writeTo, field for field, or the stored size will
    // disagree with the written bytes.
    int size = super.computeSerializedSize();
    if (this.enabled != null) {
      // A bool takes one byte after its tag.
      size += CodedOutput.computeTagSize(1)
          + 1;
    }
    final Entry[] entries = this.entries;
    if (entries != null
          && entries.length > 0) {
      for (int i = 0; i < entries.length; ++i) {
        final Entry element = entries[i];
        if (element != null) {
          // Counts the tag, the length prefix and the nested message bytes for each non-null
          // entry.
          size += CodedOutput.computeMessageSize(2, element);
        }
      }
    }
    if (this.option03 != null) {
      // Fields 3 to 15 have one-byte tags, so each set bool costs 2 bytes.
      size += CodedOutput.computeTagSize(3)
          + 1;
    }
    if (this.option04 != null) {
      size += CodedOutput.computeTagSize(4)
          + 1;
    }
    if (this.option05 != null) {
      size += CodedOutput.computeTagSize(5)
          + 1;
    }
    if (this.option06 != null) {
      size += CodedOutput.computeTagSize(6)
          + 1;
    }
    if (this.option07 != null) {
      size += CodedOutput.computeTagSize(7)
          + 1;
    }
    if (this.option08 != null) {
      size += CodedOutput.computeTagSize(8)
          + 1;
    }
    if (this.option09 != null) {
      size += CodedOutput.computeTagSize(9)
          + 1;
    }
    if (this.option10 != null) {
      size += CodedOutput.computeTagSize(10)
          + 1;
    }
    if (this.option11 != null) {
      size += CodedOutput.computeTagSize(11)
          + 1;
    }
    if (this.option12 != null) {
      size += CodedOutput.computeTagSize(12)
          + 1;
    }
    if (this.option13 != null) {
      size += CodedOutput.computeTagSize(13)
          + 1;
    }
    if (this.option14 != null) {
      size += CodedOutput.computeTagSize(14)
          + 1;
    }
    if (this.option15 != null) {
      size += CodedOutput.computeTagSize(15)
          + 1;
    }
    if (this.option16 != null) {
      // Field 16 has tag 128, which needs two varint bytes, so from here on each set bool costs 3
      // bytes; option42, tag 336, costs 3 bytes as well.
      size += CodedOutput.computeTagSize(16)
          + 1;
    }
    if (this.option17 != null) {
      size += CodedOutput.computeTagSize(17)
          + 1;
    }
    if (this.option18 != null) {
      size += CodedOutput.computeTagSize(18)
          + 1;
    }
    if (this.option19Level != null) {
      // Covers tag and value; with a two-byte tag, a level of 5 costs 3 bytes.
      size += CodedOutput.computeInt32Size(19, this.option19Level);
    }
    if (this.option20Count != null) {
      size += CodedOutput.computeInt32Size(20, this.option20Count);
    }
    if (this.option21Count != null) {
      size += CodedOutput.computeInt32Size(21, this.option21Count);
    }
    if (this.option22 != null) {
      size += CodedOutput.computeTagSize(22)
          + 1;
    }
    if (this.option23Count != null) {
      size += CodedOutput.computeInt32Size(23, this.option23Count);
    }
    if (this.option24 != null) {
      size += CodedOutput.computeTagSize(24)
          + 1;
    }
    if (this.option25 != null) {
      size += CodedOutput.computeTagSize(25)
          + 1;
    }
    if (this.option26 != null) {
      size += CodedOutput.computeTagSize(26)
          + 1;
    }
    if (this.option27 != null) {
      size += CodedOutput.computeTagSize(27)
          + 1;
    }
    if (this.option28 != null) {
      size += CodedOutput.computeTagSize(28)
          + 1;
    }
    if (this.option29 != null) {
      size += CodedOutput.computeTagSize(29)
          + 1;
    }
    if (this.option30 != null) {
      size += CodedOutput.computeTagSize(30)
          + 1;
    }
    if (this.option31 != null) {
      size += CodedOutput.computeTagSize(31)
          + 1;
    }
    if (this.option32 != null) {
      size += CodedOutput.computeTagSize(32)
          + 1;
    }
    if (this.option33 != null) {
      size += CodedOutput.computeTagSize(33)
          + 1;
    }
    if (this.option34 != null) {
      size += CodedOutput.computeTagSize(34)
          + 1;
    }
    if (this.option35 != null) {
      size += CodedOutput.computeTagSize(35)
          + 1;
    }
    if (this.option36 != null) {
      size += CodedOutput.computeTagSize(36)
          + 1;
    }
    if (this.option37 != null) {
      size += CodedOutput.computeTagSize(37)
          + 1;
    }
    if (this.option38Level != null) {
      size += CodedOutput.computeInt32Size(38, this.option38Level);
    }
    if (this.option39 != null) {
      size += CodedOutput.computeTagSize(39)
          + 1;
    }
    if (this.option40 != null) {
      size += CodedOutput.computeTagSize(40)
          + 1;
    }
    if (this.option41 != null) {
      size += CodedOutput.computeTagSize(41)
          + 1;
    }
    if (this.option42 != null) {
      size += CodedOutput.computeTagSize(42)
          + 1;
    }
    return size;
  }

  @Override
  public FullConfig mergeFrom(
          final CodedInput input) {
    while (true) {
      final int tag = input.readTag();
      switch (tag) {
        // A zero tag, as returned at end of input, ends the merge with all fields read so far.
        case 0:
        {
          return this;
        }
        default:
        {
          // Unmatched tags go to the superclass; a false result stops parsing and returns this.
          if (!super.parseUnknownField(input, tag)) {
            return this;
          }
          break;
        }
        case 8:
        {
          this.enabled = input.readBool();
          break;
        }
        // Tag 18 is field 2 with wire type 2 (length-delimited), the nested-message form used by
        // writeMessage.
        case 18:
        {
          // Appends all consecutive entries with this tag to the existing ones.
          int i = ArrayUtil.getRepeatedFieldArrayLength(input, 18);
          Entry[] newArray;
          final int length;
          // length and len both start at the old entry count; len then serves as the write index
          // into the new array.
          int len = length = this.entries == null ? 0 : this.entries.length;
          newArray = new Entry[length + i];
          // Copies the old entries first so the new ones are appended after them rather than
          // replacing them.
          if (len != 0) {
            System.arraycopy(this.entries, 0, newArray, 0, len);
          }
          // Trace with 2 existing entries and 3 new records: newArray has 5 slots, this loop fills
          // slots 2 and 3, and the code after it fills slot 4.
          for (; len < newArray.length - 1; ++len) {
            newArray[len] = new Entry();
            input.readMessage(newArray[len]);
            // Consumes the field-2 tag in front of the next record; the first record's tag was
            // already read by the outer loop.
            input.readTag();
          }
          // The last record is read without consuming the tag after it, so the outer loop's
          // readTag sees the next field's tag.
          newArray[len] = new Entry();
          input.readMessage(newArray[len]);
          // The array is replaced only after every record is read, so the field always points to a
          // fully filled array.
          this.entries = newArray;
          break;
        }
        case 24:
        {
          // Bool fields 3 to 42 are each stored under tag field*8, for example option03 at 24 and
          // option42 at 336.
          this.option03 = input.readBool();
          break;
        }
        case 32:
        {
          this.option04 = input.readBool();
          break;
        }
        case 40:
        {
          this.option05 = input.readBool();
          break;
        }
        case 48:
        {
          this.option06 = input.readBool();
          break;
        }
        case 56:
        {
          this.option07 = input.readBool();
          break;
        }
        case 64:
        {
          this.option08 = input.readBool();
          break;
        }
        case 72:
        {
          this.option09 = input.readBool();
          break;
        }
        case 80:
        {
          this.option10 = input.readBool();
          break;
        }
        case 88:
        {
          this.option11 = input.readBool();
          break;
        }
        case 96:
        {
          this.option12 = input.readBool();
          break;
        }
        case 104:
        {
          this.option13 = input.readBool();
          break;
        }
        case 112:
        {
          this.option14 = input.readBool();
          break;
        }
        case 120:
        {
          this.option15 = input.readBool();
          break;
        }
        case 128:
        {
          // Tags 128 and above belong to fields 16 to 42 and arrive as two-byte varints, which
          // readTag returns as one number.
          this.option16 = input.readBool();
          break;
        }
        case 136:
        {
          this.option17 = input.readBool();
          break;
        }
        case 144:
        {
          this.option18 = input.readBool();
          break;
        }
        case 152:
        {
          // Values outside the known range are ignored.
          final int value = input.readInt32();
          // Only 0 to 5 are kept; a value such as 6 is read and discarded, leaving option19Level
          // unchanged.
          switch (value) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
              this.option19Level = value;
              break;
          }
          break;
        }
        case 160:
        {
          // Count fields 20, 21 and 23 take any int32 without a range check.
          this.option20Count = input.readInt32();
          break;
        }
        case 168:
        {
          this.option21Count = input.readInt32();
          break;
        }
        case 176:
        {
          this.option22 = input.readBool();
          break;
        }
        case 184:
        {
          this.option23Count = input.readInt32();
          break;
        }
        case 192:
        {
          this.option24 = input.readBool();
          break;
        }
        case 200:
        {
          this.option25 = input.readBool();
          break;
        }
        case 208:
        {
          this.option26 = input.readBool();
          break;
        }
        case 216:
        {
          this.option27 = input.readBool();
          break;
        }
        case 224:
        {
          this.option28 = input.readBool();
          break;
        }
        case 232:
        {
          this.option29 = input.readBool();
          break;
        }
        case 240:
        {
          this.option30 = input.readBool();
          break;
        }
        case 248:
        {
          this.option31 = input.readBool();
          break;
        }
        case 256:
        {
          this.option32 = input.readBool();
          break;
        }
        case 264:
        {
          this.option33 = input.readBool();
          break;
        }
        case 272:
        {
          this.option34 = input.readBool();
          break;
        }
        case 280:
        {
          this.option35 = input.readBool();
          break;
        }
        case 288:
        {
          this.option36 = input.readBool();
          break;
        }
        case 296:
        {
          this.option37 = input.readBool();
          break;
        }
        case 304:
        {
          // Stored without a range check, so any int32 value is kept.
          this.option38Level = input.readInt32();
          break;
        }
        case 312:
        {
          this.option39 = input.readBool();
          break;
        }
        case 320:
        {
          this.option40 = input.readBool();
          break;
        }
        case 328:
        {
          this.option41 = input.readBool();
          break;
        }
        case 336:
        {
          this.option42 = input.readBool();
          break;
        }
      }
    }
  }

}
