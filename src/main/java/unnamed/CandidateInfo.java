/*
 * Encodes and decodes the selected-candidate message. writeTo emits each set field as its tag and
 * then its value. computeSerializedSize must count exactly the same fields with the same sizes.
 * mergeFrom reads tags until the input ends.
 */
package unnamed;

/**
 * The candidate a user selected, as logged in a {@link LogEvent}: level 1, textLength 2, autoCommit
 * 3 and mode 4 (the kind of candidate). A null field is absent.
 */
public final class CandidateInfo extends ProtoMessage {
  public Integer level;
  public Integer textLength;
  public Boolean autoCommit;
  public Integer mode;

  @Override
  public void writeTo(CodedOutput output) throws OutputException {
    if (level != null) {
      output.writeInt32(1, level);
    }
    if (textLength != null) {
      output.writeInt32(2, textLength);
    }
    if (autoCommit != null) {
      output.writeBool(3, autoCommit);
    }
    if (mode != null) {
      output.writeInt32(4, mode);
    }
    super.writeTo(output);
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (level != null) {
      size += CodedOutput.computeInt32Size(1, level);
    }
    if (textLength != null) {
      size += CodedOutput.computeInt32Size(2, textLength);
    }
    if (autoCommit != null) {
      // A bool is written as a single byte, so its size is the tag size plus 1.
      size += CodedOutput.computeTagSize(3) + 1;
    }
    if (mode != null) {
      size += CodedOutput.computeInt32Size(4, mode);
    }
    return size;
  }

  @Override
  public CandidateInfo mergeFrom(CodedInput input) {
    while (true) {
      int tag = input.readTag();
      // A tag is the field number shifted left by 3, plus the wire type; varint fields have type
      // 0, so field 1 gives 8 and field 4 gives 32.
      switch (tag) {
        // A tag of 0 means the input is used up.
        case 0:
          return this;
        case 8:
          level = input.readInt32();
          break;
        case 16:
          textLength = input.readInt32();
          break;
        case 24:
          autoCommit = input.readBool();
          break;
        case 32:
          mode = input.readInt32();
          break;
        default:
          // Fields of other numbers are skipped; when skipField reports false, parsing stops and
          // the fields read so far are kept.
          if (!input.skipField(tag)) {
            return this;
          }
          break;
      }
    }
  }
}
