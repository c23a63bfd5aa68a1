/*
 * Carries three strings and two floats as a protobuf message. scale defaults to 0.3f, and writeTo
 * and computeSerializedSize compare its bits against 0.3f, so it is written only when it differs
 * from that default. The strings are written only when non-empty, and offset only when non-zero.
 */
package unnamed;

public final class StyleConfig extends ProtoMessage {

  private String title;
  private float scale;
  private float offset;
  private String subtitle;
  private String caption;

  public StyleConfig() {
    clear();
  }

  public StyleConfig clear() {
    title = "";
    subtitle = "";
    caption = "";
    scale = 0.3f;
    offset = 0f;
    cachedSize = -1;
    return this;
  }

  @Override
  public void writeTo(CodedOutput out) throws OutputException {
    if (!this.title.equals("")) {
      out.writeString(1, this.title);
    }
    if (!this.subtitle.equals("")) {
      out.writeString(2, this.subtitle);
    }
    if (!this.caption.equals("")) {
      out.writeString(3, this.caption);
    }
    // Comparing bits means only the exact float 0.3f is skipped; every other value, NaN included,
    // is written as a fixed 4-byte float under field 4.
    if (Float.floatToIntBits(this.scale) != Float.floatToIntBits(0.3f)) {
      out.writeFloat(4, this.scale);
    }
    if (Float.floatToIntBits(this.offset) !=  Float.floatToIntBits(0f)) {
      out.writeFloat(5, this.offset);
    }
    super.writeTo(out);
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (!this.title.equals("")) {
      size += CodedOutput.computeStringSize(1, this.title);
    }
    if (!this.subtitle.equals("")) {
      size += CodedOutput.computeStringSize(2, this.subtitle);
    }
    if (!this.caption.equals("")) {
      size += CodedOutput.computeStringSize(3, this.caption);
    }
    if (Float.floatToIntBits(this.scale) != Float.floatToIntBits(0.3f)) {
      // A float takes the tag plus 4 bytes, matching writeFloat.
      size += CodedOutput.computeTagSize(4) + 4;
    }
    if (Float.floatToIntBits(this.offset) != Float.floatToIntBits(0f)) {
      size += CodedOutput.computeTagSize(5) + 4;
    }
    return size;
  }

  @Override
  public StyleConfig mergeFrom(CodedInput in) {
    while (true) {
      int tag = in.readTag();
      switch (tag) {
        default: {
          // Unknown fields are skipped; if skipping fails, the case falls into 0 and returns.
          if (in.skipField(tag)) {
            continue;
          }
        }
        case 0: {
          return this;
        }
        case 10: {
          this.title = in.readString();
          continue;
        }
        case 18: {
          this.subtitle = in.readString();
          continue;
        }
        case 26: {
          this.caption = in.readString();
          continue;
        }
        // 37 is field 4 with the 32-bit fixed wire type (4 << 3 | 5).
        case 37: {
          this.scale = in.readFloat();
          continue;
        }
        case 45: {
          this.offset = in.readFloat();
          continue;
        }
      }
    }
  }
}
