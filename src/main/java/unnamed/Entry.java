package unnamed;

/**
 * An entry of {@link FullConfig}, its repeated field 2. No field of it is read here, so
 * every field is kept as read and written back unchanged.
 */
public final class Entry extends ExtendableMessage {
  private static final Entry[] EMPTY_ARRAY = new Entry[0];

  /** Returns the shared empty array. */
  public static Entry[] emptyArray() {
    return EMPTY_ARRAY;
  }

  @Override
  public Entry mergeFrom(CodedInput input) {
    while (true) {
      int tag = input.readTag();
      if (tag == 0 || !parseUnknownField(input, tag)) {
        return this;
      }
    }
  }
}
