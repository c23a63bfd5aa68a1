/*
 * Holds a description, a priority, an active flag and an optional nested MetricsConfig, and
 * converts them to and from the protobuf wire format. writeTo and computeSerializedSize skip the
 * same default values (empty string, 0, false, null), so the size they report matches the bytes
 * written. mergeFrom reads tags until it meets 0, overwriting scalar fields and merging into the
 * nested message.
 */
package unnamed;

public final class ContainerMessage extends ProtoMessage {

  private String description;
  private int priority;
  private boolean active;
  private MetricsConfig metrics;

  public ContainerMessage() {
    clear();
  }

  public ContainerMessage clear() {
    description = "";
    priority = 0;
    active = false;
    metrics = null;
    cachedSize = -1;
    return this;
  }

  @Override
  public void writeTo(CodedOutput out) throws OutputException {
    if (!this.description.equals("")) {
      out.writeString(1, this.description);
    }
    if (this.priority != 0) {
      out.writeInt32(2, this.priority);
    }
    if (this.active) {
      out.writeBool(3, this.active);
    }
    if (this.metrics != null) {
      out.writeMessage(4, this.metrics);
    }
    super.writeTo(out);
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (!this.description.equals("")) {
      size += CodedOutput.computeStringSize(1, this.description);
    }
    if (this.priority != 0) {
      size += CodedOutput.computeInt32Size(2, this.priority);
    }
    if (this.active) {
      // A bool is encoded as a single varint byte, so only the tag size varies.
      size += CodedOutput.computeTagSize(3) + 1;
    }
    if (this.metrics != null) {
      size += CodedOutput.computeMessageSize(4, this.metrics);
    }
    return size;
  }

  @Override
  public ContainerMessage mergeFrom(CodedInput in) {
    while (true) {
      int tag = in.readTag();
      switch (tag) {
        default: {
          // When skipField returns false, this falls through into case 0 and returns.
          if (in.skipField(tag)) {
            continue;
          }
        }
        case 0: {
          return this;
        }
        case 10: {
          this.description = in.readString();
          continue;
        }
        case 16: {
          this.priority = in.readInt32();
          continue;
        }
        case 24: {
          this.active = in.readBool();
          continue;
        }
        case 34: {
          // A repeated field-4 message merges into the existing MetricsConfig instead of replacing
          // it.
          if (this.metrics == null) {
            this.metrics = new MetricsConfig();
          }
          in.readMessage(this.metrics);
          continue;
        }
      }
    }
  }
}
