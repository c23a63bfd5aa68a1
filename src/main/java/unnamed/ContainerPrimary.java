/*
 * Holds one string, written as field 1 only when it is non-empty, so the empty default costs no
 * bytes; mergeFrom reads it back from tag 10 (field 1, wire type 2).
 */
package unnamed;

/**
 * Field 1 of a {@link Container}: the request method, its name ("Download", "Upload", "Delete")
 * in field 1.
 */
public class ContainerPrimary extends ProtoMessage {
  public String name = "";

  @Override
  public void writeTo(CodedOutput output) throws OutputException {
    if (!name.equals("")) {
      output.writeString(1, name);
    }
    super.writeTo(output);
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (!name.equals("")) {
      size += CodedOutput.computeStringSize(1, name);
    }
    return size;
  }

  @Override
  public ContainerPrimary mergeFrom(CodedInput input) {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        case 10:
          // A repeated field 1 overwrites the earlier name, so the last one read wins.
          name = input.readString();
          break;
        default:
          if (!input.skipField(tag)) {
            return this;
          }
          break;
      }
    }
  }
}
