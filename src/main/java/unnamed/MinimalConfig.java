/*
 * Holds three optional settings, two integers and one boolean, and converts them to and from a
 * tagged binary wire form. writeTo emits only non-null fields, computeSerializedSize counts
 * exactly those, and mergeFrom overwrites fields from tags 8, 16 and 24 until a zero tag or a
 * superclass refusal. kind only accepts 0 to 2 on input.
 */
package unnamed;

public final class MinimalConfig extends ExtendableMessage {

  public Integer level = null;

  public Integer kind = null;

  public Boolean enabled = null;

  public MinimalConfig() {
    this.unknownFields = null;
    this.cachedSize = -1;
  }

  @Override
  public void writeTo(final CodedOutput output)
                      throws OutputException {
    if (this.level != null) {
      output.writeInt32(1, this.level.intValue());
    }
    if (this.kind != null) {
      output.writeInt32(2, this.kind.intValue());
    }
    if (this.enabled != null) {
      output.writeBool(3, this.enabled.booleanValue());
    }
    // Superclass content goes last, matching the size computation that starts from the superclass
    // total.
    super.writeTo(output);
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.level != null) {
      // Covers tag and value; a level of 1 takes 2 bytes, while a negative level takes 11.
      size += CodedOutput.computeInt32Size(1, this.level);
    }
    if (this.kind != null) {
      size += CodedOutput.computeInt32Size(2, this.kind);
    }
    if (this.enabled != null) {
      // A bool takes one byte after its tag.
      size += CodedOutput.computeTagSize(3)
          + 1;
    }
    return size;
  }

  @Override
  public MinimalConfig mergeFrom(
          final CodedInput input) {
    while (true) {
      final int tag = input.readTag();
      switch (tag) {
        case 0:
        {
          return this;
        }
        default:
        {
          // Unmatched tags go to the superclass; a false result ends parsing.
          if (!super.parseUnknownField(input, tag)) {
            return this;
          }
          break;
        }
        case 8:
        {
          this.level = input.readInt32();
          break;
        }
        case 16:
        {
          // Values outside the known range are ignored.
          final int value = input.readInt32();
          // A value such as 3 is consumed but leaves kind unchanged.
          switch (value) {
            case 0:
            case 1:
            case 2:
              this.kind = value;
              break;
          }
          break;
        }
        case 24:
        {
          this.enabled = input.readBool();
          break;
        }
      }
    }
  }

}
