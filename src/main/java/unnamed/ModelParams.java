package unnamed;

/**
 * The model parameters of a {@link DocumentConfig}, its field 15. No field of it is read here, so
 * every field is kept as read and written back unchanged.
 */
public final class ModelParams extends ExtendableMessage {
  @Override
  public ModelParams mergeFrom(CodedInput input) {
    while (true) {
      int tag = input.readTag();
      if (tag == 0 || !parseUnknownField(input, tag)) {
        return this;
      }
    }
  }
}
