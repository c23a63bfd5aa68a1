package unnamed;

/**
 * An item of {@link LogEvent}, its repeated field 15. No field of it is read here, so
 * every field is kept as read and written back unchanged.
 */
public final class EventItem extends ExtendableMessage {
  private static final EventItem[] EMPTY_ARRAY = new EventItem[0];

  /** Returns the shared empty array. */
  public static EventItem[] emptyArray() {
    return EMPTY_ARRAY;
  }

  @Override
  public EventItem mergeFrom(CodedInput input) {
    while (true) {
      int tag = input.readTag();
      if (tag == 0 || !parseUnknownField(input, tag)) {
        return this;
      }
    }
  }
}
