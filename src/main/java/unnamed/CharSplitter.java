package unnamed;

/** A separator char for a {@link SplitterStrategy}; the same thing as a {@link CharPredicate}. */
public final class CharSplitter extends CharPredicate {
  private CharSplitter(char separator) {
    super(separator);
  }

  /** The separator {@code separator}. */
  public static CharSplitter on(char separator) {
    return new CharSplitter(separator);
  }
}
