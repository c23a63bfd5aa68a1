package unnamed;

/** Tells whether a char is a given one; used to find separators in {@link CharSplitStrategy}. */
public class CharPredicate {
  private final char expected;

  CharPredicate(char expected) {
    this.expected = expected;
  }

  /** A predicate matching {@code c} alone. */
  public static CharPredicate forChar(char c) {
    return new CharPredicate(c);
  }

  /** Whether {@code c} is the char of this predicate. */
  public boolean matches(char c) {
    return c == expected;
  }
}
