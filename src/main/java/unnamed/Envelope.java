/*
 * Encodes a snapshot as protobuf fields: version 1 as int64, signature 2 as bytes and one message
 * field 3 per group, leaving out zero, empty and null values. Decoding appends each group to the
 * array already held, and equality and hashing both work on the serialized bytes rather than on
 * the fields.
 */
package unnamed;

import java.util.Arrays;

/**
 * A counter snapshot: version 1 (start time of the interval it covers), signature 2 (the key the
 * snapshot was taken for) and groups 3, one field per counter. Two envelopes are equal when they
 * serialize to the same bytes.
 */
public final class Envelope extends ProtoMessage2 {
  private static final Group[] NO_GROUPS = new Group[0];

  public long version;
  /**
   * Starts as a shared empty array and must stay non-null, because writeTo and
   * computeSerializedSize read its length.
   */
  public byte[] signature = ArrayUtil.EMPTY_BYTES;
  public Group[] groups = NO_GROUPS;

  @Override
  public void writeTo(CodedOutput output) throws OutputException {
    if (version != 0L) {
      output.writeInt64(1, version);
    }
    if (signature.length != 0) {
      output.writeBytes(2, signature);
    }
    for (Group group : groups) {
      if (group != null) {
        output.writeMessage(3, group);
      }
    }
    super.writeTo(output);
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (version != 0L) {
      size += CodedOutput.computeInt64Size(1, version);
    }
    if (signature.length != 0) {
      // The bytes field's size is summed by hand from the tag size, the varint length prefix and
      // the payload: a 5-byte signature costs 1 + 1 + 5 = 7 bytes.
      size += CodedOutput.computeTagSize(2) + CodedOutput.computeRawVarint32Size(signature.length)
          + signature.length;
    }
    for (Group group : groups) {
      if (group != null) {
        size += CodedOutput.computeMessageSize(3, group);
      }
    }
    return size;
  }

  @Override
  public Envelope mergeFrom(CodedInput input) {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        case 8:
          version = input.readInt64();
          break;
        case 18:
          signature = input.readBytes();
          break;
        case 26:
          Group group = new Group();
          input.readMessage(group);
          groups = Arrays.copyOf(groups, groups.length + 1);
          groups[groups.length - 1] = group;
          break;
        default:
          if (!input.skipField(tag)) {
            return this;
          }
          break;
      }
    }
  }

  @Override
  public boolean equals(Object o) {
    // Comparing serialized bytes makes an envelope with version 0 equal to one whose version is
    // unset, and ignores null slots in groups. hashCode hashes the same bytes, so equal envelopes
    // always get equal hash codes.
    return o == this || (o instanceof Envelope
        && Arrays.equals(ProtoMessage.toByteArray(this), ProtoMessage.toByteArray((Envelope) o)));
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(ProtoMessage.toByteArray(this));
  }
}
