package unnamed;

/**
 * The metadata section of a {@link DocumentConfig}, its field 12. No field of it is read here, so
 * every field is kept as read and written back unchanged.
 */
public final class Metadata extends ExtendableMessage {
  @Override
  public Metadata mergeFrom(CodedInput input) {
    while (true) {
      int tag = input.readTag();
      if (tag == 0 || !parseUnknownField(input, tag)) {
        return this;
      }
    }
  }
}
