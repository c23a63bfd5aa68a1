/*
 * Holds seven optional numbered settings and converts them to and from a tagged binary wire form.
 * Each field stays null until set or parsed, and only non-null fields are emitted by writeTo and
 * counted by computeSerializedSize, so the two methods must cover the same fields with the same
 * field numbers. mergeFrom reads tags until it meets a zero tag or the superclass declines one,
 * overwriting the fields it recognises and dropping out-of-range values for the range-checked
 * ones. emptyArray hands out one shared zero-length array, created on first use.
 */
package unnamed;

public final class BasicConfig extends ExtendableMessage {

  /**
   * Volatile so that a thread that sees a non-null value outside the lock also sees the fully
   * created array.
   */
  private static volatile BasicConfig[] cachedEmptyArray;

  public static BasicConfig[] emptyArray() {
    // Created lazily, guarded by the shared lock.
    if (cachedEmptyArray == null) {
      synchronized (ProtoLocks.LOCK) {
        // Checked again under the lock because another thread may have created the array between
        // the first check and taking the lock; without this second check two arrays could be made.
        if (cachedEmptyArray == null) {
          cachedEmptyArray = new BasicConfig[0];
        }
      }
    }
    return cachedEmptyArray;
  }

  /**
   * Null means the value is absent and is not written, which differs from a stored zero.
   */
  public Integer mode = null;

  public Integer typeA = null;

  public Integer typeB = null;

  public Integer typeC = null;

  public Integer typeD = null;

  public Boolean enabled = null;

  /**
   * Private, and within this class only mergeFrom assigns it.
   */
  private Integer typeE = null;

  public BasicConfig() {
    this.unknownFields = null;
    this.cachedSize = -1;
  }

  @Override
  public void writeTo(final CodedOutput output)
                      throws OutputException {
    if (this.mode != null) {
      // Field numbers here must match the tags mergeFrom expects: a varint field n arrives as tag
      // n*8, so field 1 is read back as tag 8.
      output.writeInt32(1, this.mode.intValue());
    }
    if (this.typeA != null) {
      output.writeInt32(2, this.typeA.intValue());
    }
    if (this.typeB != null) {
      output.writeInt32(3, this.typeB.intValue());
    }
    if (this.typeC != null) {
      output.writeInt32(4, this.typeC.intValue());
    }
    if (this.typeD != null) {
      output.writeInt32(5, this.typeD.intValue());
    }
    if (this.enabled != null) {
      output.writeBool(6, this.enabled.booleanValue());
    }
    if (this.typeE != null) {
      output.writeInt32(7, this.typeE.intValue());
    }
    // Runs after the known fields, so whatever the superclass writes follows them in the output.
    super.writeTo(output);
  }

  @Override
  protected int computeSerializedSize() {
    // Starts from the superclass size so the total matches writeTo, which also ends with the
    // superclass output.
    int size = super.computeSerializedSize();
    if (this.mode != null) {
      // The computed size covers the tag and the varint value; for example, mode 5 takes 1 tag
      // byte plus 1 value byte, 2 in all, while a negative int32 takes 10 value bytes.
      size += CodedOutput.computeInt32Size(1, this.mode);
    }
    if (this.typeA != null) {
      size += CodedOutput.computeInt32Size(2, this.typeA);
    }
    if (this.typeB != null) {
      size += CodedOutput.computeInt32Size(3, this.typeB);
    }
    if (this.typeC != null) {
      size += CodedOutput.computeInt32Size(4, this.typeC);
    }
    if (this.typeD != null) {
      size += CodedOutput.computeInt32Size(5, this.typeD);
    }
    if (this.enabled != null) {
      // A bool takes one byte after its tag.
      size += CodedOutput.computeTagSize(6)
          + 1;
    }
    if (this.typeE != null) {
      size += CodedOutput.computeInt32Size(7, this.typeE.intValue());
    }
    return size;
  }

  @Override
  public BasicConfig mergeFrom(
          final CodedInput input) {
    while (true) {
      final int tag = input.readTag();
      switch (tag) {
        // A zero tag, as returned at end of input, ends parsing with the fields read so far.
        case 0:
        {
          return this;
        }
        default:
        {
          // Any tag not matched below goes to the superclass; if it returns false, parsing stops
          // here.
          if (!super.parseUnknownField(input, tag)) {
            return this;
          }
          break;
        }
        case 8:
        {
          // Values outside the known range are ignored.
          final int value = input.readInt32();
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
              // A value such as 12 is still consumed from the input, but mode keeps whatever value
              // it held before.
              this.mode = value;
              break;
          }
          break;
        }
        case 16:
        {
          final int value = input.readInt32();
          // Accepts 0, 1 and 3 through 22; the value 2 is dropped like an out-of-range one.
          switch (value) {
            case 0:
            case 1:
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
              this.typeA = value;
              break;
          }
          break;
        }
        case 24:
        {
          final int value = input.readInt32();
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
              this.typeB = value;
              break;
          }
          break;
        }
        case 32:
        {
          final int value = input.readInt32();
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
              this.typeC = value;
              break;
          }
          break;
        }
        case 40:
        {
          // No range check, so any int32 read here is stored.
          this.typeD = input.readInt32();
          break;
        }
        case 48:
        {
          this.enabled = input.readBool();
          break;
        }
        case 56:
        {
          final int value = input.readInt32();
          // Uses the same accepted set as typeA, so 2 is dropped here as well.
          switch (value) {
            case 0:
            case 1:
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
              this.typeE = value;
              break;
          }
          break;
        }
      }
    }
  }

}
