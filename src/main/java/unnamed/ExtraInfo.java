package unnamed;

/**
 * Extra details of a {@link LogEvent}, its field 9. No field of it is read here, so
 * every field is kept as read and written back unchanged.
 */
public final class ExtraInfo extends ExtendableMessage {
  @Override
  public ExtraInfo mergeFrom(CodedInput input) {
    while (true) {
      int tag = input.readTag();
      if (tag == 0 || !parseUnknownField(input, tag)) {
        return this;
      }
    }
  }
}
