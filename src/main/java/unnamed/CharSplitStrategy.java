package unnamed;

/** Splitting of a {@link TextSplitter} at every char a {@link CharPredicate} matches. */
public class CharSplitStrategy implements TextSplitter.Strategy {
  private final CharPredicate separator;

  public CharSplitStrategy(CharPredicate separator) {
    this.separator = Preconditions.checkNotNull(separator);
  }

  @Override
  public int separatorStart(CharSequence text, int from) {
    for (int i = from; i < text.length(); i++) {
      if (separator.matches(text.charAt(i))) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public int separatorEnd(CharSequence text, int start) {
    return start + 1;
  }
}
