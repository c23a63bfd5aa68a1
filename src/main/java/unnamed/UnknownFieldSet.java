package unnamed;

import java.util.Arrays;

/**
 * One field a message did not recognise, kept as its tag and the raw bytes that followed the tag,
 * so that it is written back unchanged.
 */
final class UnknownFieldSet {

  private final int tag;
  private final byte[] bytes;

  UnknownFieldSet(int tag, byte[] bytes) {
    this.tag = tag;
    this.bytes = bytes;
  }

  int getSerializedSize() {
    return CodedOutput.computeRawVarint32Size(tag) + bytes.length;
  }

  void writeTo(CodedOutput output) throws OutputException {
    output.writeRawVarint32(tag);
    output.writeRawBytes(bytes);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof UnknownFieldSet)) {
      return false;
    }
    UnknownFieldSet other = (UnknownFieldSet) o;
    return tag == other.tag && Arrays.equals(bytes, other.bytes);
  }

  @Override
  public int hashCode() {
    return 31 * tag + Arrays.hashCode(bytes);
  }
}
