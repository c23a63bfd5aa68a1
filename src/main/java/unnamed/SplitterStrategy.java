package unnamed;

/** Splitting of a {@link TextSplitter} at every {@link CharSplitter} separator char. */
public final class SplitterStrategy extends CharSplitStrategy {
  public SplitterStrategy(CharSplitter separator) {
    super(separator);
  }
}
