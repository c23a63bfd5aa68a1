/*
 * Encodes two floats, a note and two flags as a protobuf message. The defaults set in clear decide
 * what gets written: enabled defaults to true, so it is written and sized only when false, while
 * hidden is written only when true. Float fields go on the wire as fixed 32-bit values.
 */
package unnamed;

public final class MetricsConfig extends ProtoMessage {

  private float weight;
  private String note;
  private boolean enabled;
  private boolean hidden;
  private float ratio;

  public MetricsConfig() {
    clear();
  }

  public MetricsConfig clear() {
    weight = 0f; // float
    note = "";
    enabled = true;
    hidden = false;
    ratio = 0f;
    cachedSize = -1;
    return this;
  }

  @Override
  public void writeTo(CodedOutput out) throws OutputException {
    // Comparing raw bits makes -0.0f count as different from 0f, so it is written, where a plain
    // float comparison would treat the two as equal.
    if (Float.floatToIntBits(this.weight) != Float.floatToIntBits(0f)) {
      out.writeFloat(1, this.weight);
    }
    if (!this.note.equals("")) {
      out.writeString(2, this.note);
    }
    if (!this.enabled) {
      out.writeBool(3, this.enabled);
    }
    if (this.hidden) {
      out.writeBool(4, this.hidden);
    }
    if (Float.floatToIntBits(this.ratio) != Float.floatToIntBits(0f)) {
      out.writeFloat(5, this.ratio);
    }
    super.writeTo(out);
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (Float.floatToIntBits(this.weight) != Float.floatToIntBits(0f)) {
      // A fixed 32-bit float always takes 4 bytes after the tag.
      size += CodedOutput.computeTagSize(1) + 4;
    }
    if (!this.note.equals("")) {
      size += CodedOutput.computeStringSize(2, this.note);
    }
    if (!this.enabled) {
      size += CodedOutput.computeTagSize(3) + 1;
    }
    if (this.hidden) {
      size += CodedOutput.computeTagSize(4) + 1;
    }
    if (Float.floatToIntBits(this.ratio) != Float.floatToIntBits(0f)) {
      size += CodedOutput.computeTagSize(5) + 4;
    }
    return size;
  }

  @Override
  public MetricsConfig mergeFrom(CodedInput in) {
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
        // 13 is field 1 with wire type 5, the 32-bit fixed type (1 << 3 | 5); 45 is field 5 the
        // same way.
        case 13: {
          this.weight = in.readFloat();
          continue;
        }
        case 18: {
          this.note = in.readString();
          continue;
        }
        case 24: {
          this.enabled = in.readBool();
          continue;
        }
        case 32: {
          this.hidden = in.readBool();
          continue;
        }
        case 45: {
          this.ratio = in.readFloat();
          continue;
        }
      }
    }
  }
}
