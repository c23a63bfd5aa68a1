package unnamed;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Joins the string forms of parts with a separator between each two. A null part throws a
 * NullPointerException.
 */
public final class Joiner {
  private final String separator;

  private Joiner(String separator) {
    this.separator = Preconditions.checkNotNull(separator);
  }

  /** A joiner putting {@code separator} between parts. */
  public static Joiner on(char separator) {
    return new Joiner(String.valueOf(separator));
  }

  /** A joiner putting {@code separator} between parts. */
  public static Joiner on(String separator) {
    return new Joiner(separator);
  }

  /** The parts joined into one string. */
  public String join(Object[] parts) {
    return appendTo(new StringBuilder(), Arrays.asList(parts)).toString();
  }

  /** Appends the parts, joined, to {@code builder} and gives back the builder. */
  StringBuilder appendTo(StringBuilder builder, Iterable<?> parts) {
    Iterator<?> iterator = parts.iterator();
    if (iterator.hasNext()) {
      builder.append(toString(iterator.next()));
      while (iterator.hasNext()) {
        builder.append(separator).append(toString(iterator.next()));
      }
    }
    return builder;
  }

  private static CharSequence toString(Object part) {
    Preconditions.checkNotNull(part);
    return part instanceof CharSequence ? (CharSequence) part : part.toString();
  }
}
