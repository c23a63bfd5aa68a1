/*
 * Holds sixteen optional integer and boolean settings and converts them to and from a tagged
 * binary wire form. Only non-null fields are written by writeTo and counted by
 * computeSerializedSize, and both methods must list the same fields under the same numbers or the
 * stored size will not match the bytes written. mergeFrom loops over tags until a zero tag or a
 * superclass refusal, overwriting recognised fields; mode, kind, sizeClass, scope and status keep
 * their previous value when the input carries a number outside their accepted range. emptyArray
 * returns one shared zero-length array created on first use.
 */
package unnamed;

public final class ExtendedConfig extends ExtendableMessage {

  /**
   * Volatile so that a reader outside the lock never sees a partly published array.
   */
  private static volatile ExtendedConfig[] cachedEmptyArray;

  public static ExtendedConfig[] emptyArray() {
    // Created lazily, guarded by the shared lock.
    if (cachedEmptyArray == null) {
      synchronized (ProtoLocks.LOCK) {
        // The second check under the lock keeps two racing threads from each creating an array.
        if (cachedEmptyArray == null) {
          cachedEmptyArray = new ExtendedConfig[0];
        }
      }
    }
    return cachedEmptyArray;
  }

  public Integer firstCount = null;

  /**
   * Private, and within this class only mergeFrom assigns it; the same holds for kind, enabledC,
   * enabledD and limit.
   */
  private Boolean firstFlag = null;

  public Integer mode = null;

  public Integer level = null;

  public Integer priority = null;

  private Integer kind = null;

  public Boolean enabledA = null;

  public Boolean enabledB = null;

  private Boolean enabledC = null;

  public Integer sizeClass = null;

  private Boolean enabledD = null;

  private Integer limit = null;

  public Integer scope = null;

  public Boolean enabledE = null;

  public Integer count = null;

  /**
   * Field 16 is the first field whose tag needs two bytes: its tag is 16*8 = 128, which does not
   * fit in one varint byte.
   */
  public Integer status = null;

  public ExtendedConfig() {
    this.unknownFields = null;
    this.cachedSize = -1;
  }

  @Override
  public void writeTo(final CodedOutput output)
                      throws OutputException {
    if (this.firstCount != null) {
      output.writeInt32(1, this.firstCount.intValue());
    }
    if (this.firstFlag != null) {
      // Bools are written with the same field numbers that mergeFrom reads back, here tag 16 =
      // 2*8.
      output.writeBool(2, this.firstFlag.booleanValue());
    }
    if (this.mode != null) {
      output.writeInt32(3, this.mode.intValue());
    }
    if (this.level != null) {
      output.writeInt32(4, this.level.intValue());
    }
    if (this.priority != null) {
      output.writeInt32(5, this.priority.intValue());
    }
    if (this.kind != null) {
      output.writeInt32(6, this.kind.intValue());
    }
    if (this.enabledA != null) {
      output.writeBool(7, this.enabledA.booleanValue());
    }
    if (this.enabledB != null) {
      output.writeBool(8, this.enabledB.booleanValue());
    }
    if (this.enabledC != null) {
      output.writeBool(9, this.enabledC.booleanValue());
    }
    if (this.sizeClass != null) {
      output.writeInt32(10, this.sizeClass.intValue());
    }
    if (this.enabledD != null) {
      output.writeBool(11, this.enabledD.booleanValue());
    }
    if (this.limit != null) {
      output.writeInt32(12, this.limit.intValue());
    }
    if (this.scope != null) {
      output.writeInt32(13, this.scope.intValue());
    }
    if (this.enabledE != null) {
      output.writeBool(14, this.enabledE.booleanValue());
    }
    if (this.count != null) {
      output.writeInt32(15, this.count.intValue());
    }
    if (this.status != null) {
      output.writeInt32(16, this.status.intValue());
    }
    // Superclass content goes last, matching computeSerializedSize, which starts from the
    // superclass size.
    super.writeTo(output);
  }

  @Override
  protected int computeSerializedSize() {
    // Every branch below must mirror a branch in writeTo; a missing or extra branch makes the
    // computed size disagree with the bytes written.
    int size = super.computeSerializedSize();
    if (this.firstCount != null) {
      size += CodedOutput.computeInt32Size(1, this.firstCount);
    }
    if (this.firstFlag != null) {
      // A bool takes one byte after its tag.
      size += CodedOutput.computeTagSize(2)
          + 1;
    }
    if (this.mode != null) {
      // Includes both tag and value; mode 3 costs 1 tag byte and 1 value byte.
      size += CodedOutput.computeInt32Size(3, this.mode);
    }
    if (this.level != null) {
      size += CodedOutput.computeInt32Size(4, this.level);
    }
    if (this.priority != null) {
      size += CodedOutput.computeInt32Size(5, this.priority);
    }
    if (this.kind != null) {
      size += CodedOutput.computeInt32Size(6, this.kind);
    }
    if (this.enabledA != null) {
      // Fields 7, 8 and 9 have one-byte tags, so each set bool adds 2 bytes.
      size += CodedOutput.computeTagSize(7)
          + 1;
    }
    if (this.enabledB != null) {
      size += CodedOutput.computeTagSize(8)
          + 1;
    }
    if (this.enabledC != null) {
      size += CodedOutput.computeTagSize(9)
          + 1;
    }
    if (this.sizeClass != null) {
      size += CodedOutput.computeInt32Size(10, this.sizeClass);
    }
    if (this.enabledD != null) {
      size += CodedOutput.computeTagSize(11)
          + 1;
    }
    if (this.limit != null) {
      size += CodedOutput.computeInt32Size(12, this.limit);
    }
    if (this.scope != null) {
      size += CodedOutput.computeInt32Size(13, this.scope);
    }
    if (this.enabledE != null) {
      size += CodedOutput.computeTagSize(14)
          + 1;
    }
    if (this.count != null) {
      size += CodedOutput.computeInt32Size(15, this.count);
    }
    if (this.status != null) {
      // Field 16 has a two-byte tag, so a status of 2 costs 3 bytes.
      size += CodedOutput.computeInt32Size(16, this.status.intValue());
    }
    return size;
  }

  @Override
  public ExtendedConfig mergeFrom(
          final CodedInput input) {
    while (true) {
      final int tag = input.readTag();
      switch (tag) {
        // A zero tag, as returned at end of input, ends the merge and returns this same object.
        case 0:
        {
          return this;
        }
        default:
        {
          // Unmatched tags are passed to the superclass; a false result stops parsing at that
          // point.
          if (!super.parseUnknownField(input, tag)) {
            return this;
          }
          break;
        }
        case 8:
        {
          // Repeated occurrences of a field simply overwrite the earlier value, so the last one
          // read wins.
          this.firstCount = input.readInt32();
          break;
        }
        case 16:
        {
          this.firstFlag = input.readBool();
          break;
        }
        case 24:
        {
          // Values outside the known range are ignored.
          final int value = input.readInt32();
          switch (value) {
            case 0:
            case 1:
            case 2:
            case 3:
              // Only 0 to 3 are kept; for example, 4 is consumed and mode stays unchanged.
              this.mode = value;
              break;
          }
          break;
        }
        case 32:
        {
          this.level = input.readInt32();
          break;
        }
        case 40:
        {
          this.priority = input.readInt32();
          break;
        }
        case 48:
        {
          final int value = input.readInt32();
          // Accepts 0 to 13; anything else leaves kind as it was.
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
              this.kind = value;
              break;
          }
          break;
        }
        case 56:
        {
          this.enabledA = input.readBool();
          break;
        }
        case 64:
        {
          this.enabledB = input.readBool();
          break;
        }
        case 72:
        {
          this.enabledC = input.readBool();
          break;
        }
        case 80:
        {
          final int value = input.readInt32();
          // Accepts 0 to 4.
          switch (value) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
              this.sizeClass = value;
              break;
          }
          break;
        }
        case 88:
        {
          this.enabledD = input.readBool();
          break;
        }
        case 96:
        {
          this.limit = input.readInt32();
          break;
        }
        case 104:
        {
          final int value = input.readInt32();
          // Accepts 0 to 4, the same range as sizeClass.
          switch (value) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
              this.scope = value;
              break;
          }
          break;
        }
        case 112:
        {
          this.enabledE = input.readBool();
          break;
        }
        case 120:
        {
          this.count = input.readInt32();
          break;
        }
        // Tag 128 is field 16 with wire type 0; its two-byte tag is read as a single value by
        // readTag.
        case 128:
        {
          final int value = input.readInt32();
          // Only 0, 1 and 2 are kept; other values are read and discarded.
          switch (value) {
            case 0:
            case 1:
            case 2:
              this.status = value;
              break;
          }
          break;
        }
      }
    }
  }

}
