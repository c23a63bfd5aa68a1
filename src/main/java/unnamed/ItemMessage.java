package unnamed;

/**
 * An item of {@link ProfileSettings}, its repeated field 6. No field of it is read here, so
 * every field is kept as read and written back unchanged.
 */
public final class ItemMessage extends ExtendableMessage {
  private static final ItemMessage[] EMPTY_ARRAY = new ItemMessage[0];

  /** Returns the shared empty array. */
  public static ItemMessage[] getCache() {
    return EMPTY_ARRAY;
  }

  @Override
  public ItemMessage mergeFrom(CodedInput input) {
    while (true) {
      int tag = input.readTag();
      if (tag == 0 || !parseUnknownField(input, tag)) {
        return this;
      }
    }
  }
}
