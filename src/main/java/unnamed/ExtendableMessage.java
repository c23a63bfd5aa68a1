package unnamed;

/**
 * Message that keeps the fields it does not recognise and writes them back after its own.
 */
public abstract class ExtendableMessage extends ProtoMessage {

  /** The unrecognised fields in the order read, or null when there are none. */
  protected ExtensionField unknownFields;

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (unknownFields != null) {
      size += unknownFields.getSerializedSize();
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutput output) throws OutputException {
    if (unknownFields != null) {
      unknownFields.writeTo(output);
    }
    super.writeTo(output);
  }

  /**
   * Keeps the field whose tag was just read. Returns false for an end-group tag, which ends the
   * message.
   */
  protected boolean parseUnknownField(CodedInput input, int tag) {
    int startPosition = input.getPosition();
    if (!input.skipField(tag)) {
      return false;
    }
    if (unknownFields == null) {
      unknownFields = new ExtensionField();
    }
    unknownFields.add(new UnknownFieldSet(tag,
        input.getData(startPosition, input.getPosition() - startPosition)));
    return true;
  }
}
