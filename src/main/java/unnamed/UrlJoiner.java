package unnamed;

/**
 * Joins the parts of a URL (address and query parameters) with a separator, as {@link Joiner}
 * does.
 */
public final class UrlJoiner {
  private final Joiner joiner;

  private UrlJoiner(String separator) {
    joiner = Joiner.on(separator);
  }

  /** A joiner putting {@code separator} between parts. */
  public static UrlJoiner on(String separator) {
    return new UrlJoiner(separator);
  }

  /** The finished joiner; a joiner does not change once made, so this is itself. */
  public UrlJoiner build() {
    return this;
  }

  /** The parts, in order, joined into one string. */
  public String join(Iterable<?> parts) {
    return joiner.appendTo(new StringBuilder(), parts).toString();
  }
}
