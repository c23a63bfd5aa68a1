package unnamed;

import java.util.List;

/** Appends the parts of a list, joined by a separator, to a StringBuilder. See {@link Joiner}. */
public final class ListJoiner {
  private final Joiner joiner;

  public ListJoiner(String separator) {
    joiner = Joiner.on(separator);
  }

  /** Appends the parts of {@code parts}, joined, to {@code builder} and gives back the builder. */
  public StringBuilder join(StringBuilder builder, List<?> parts) {
    return joiner.appendTo(builder, parts);
  }
}
