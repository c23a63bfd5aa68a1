package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits text at separators. Every piece is kept, empty ones included, so "a,,b," split on ','
 * gives "a", "", "b" and "". {@link #trimResults()} gives a splitter that also trims white space
 * off each piece.
 */
public final class TextSplitter {
  /** Where the separators of a text are. */
  interface Strategy {
    /** Index of the first separator at or after {@code from}, or -1 when there is none. */
    int separatorStart(CharSequence text, int from);

    /** Index just past the separator that starts at {@code start}. */
    int separatorEnd(CharSequence text, int start);
  }

  private final Strategy strategy;
  private final boolean trimResults;

  public TextSplitter(CharSplitStrategy strategy) {
    this(strategy, false);
  }

  private TextSplitter(Strategy strategy, boolean trimResults) {
    this.strategy = strategy;
    this.trimResults = trimResults;
  }

  /** A splitter at every occurrence of the non-empty {@code separator}. */
  public static TextSplitter on(final String separator) {
    Preconditions.checkArgument(separator.length() > 0, "The separator may not be empty.");
    return new TextSplitter(new Strategy() {
      @Override
      public int separatorStart(CharSequence text, int from) {
        return text.toString().indexOf(separator, from);
      }

      @Override
      public int separatorEnd(CharSequence text, int start) {
        return start + separator.length();
      }
    }, false);
  }

  /** A splitter like this one that also trims white space off each piece. */
  public TextSplitter trimResults() {
    return new TextSplitter(strategy, true);
  }

  /** The finished splitter; a splitter does not change once made, so this is itself. */
  public TextSplitter build() {
    return this;
  }

  /** The pieces of {@code text} between separators, in order. */
  public Iterable<String> split(CharSequence text) {
    List<String> pieces = new ArrayList<String>();
    int start = 0;
    while (true) {
      int separator = strategy.separatorStart(text, start);
      int end = separator < 0 ? text.length() : separator;
      String piece = text.subSequence(start, end).toString();
      pieces.add(trimResults ? piece.trim() : piece);
      if (separator < 0) {
        return pieces;
      }
      start = strategy.separatorEnd(text, separator);
    }
  }
}
