package unnamed;

import java.util.Arrays;

/**
 * Joins the string forms of values with a separator, for log lines.
 */
public final class LogJoiner {

  private final String separator;
  private final boolean skipNulls;

  private LogJoiner(String separator, boolean skipNulls) {
    this.separator = separator;
    this.skipNulls = skipNulls;
  }

  /** Returns a joiner that puts separator between values; a null value prints as "null". */
  public static LogJoiner on(String separator) {
    return new LogJoiner(separator, false);
  }

  /** Returns a joiner like this one that leaves null values out. */
  public LogJoiner skipNulls() {
    return new LogJoiner(separator, true);
  }

  public String join(Object[] parts) {
    return join(Arrays.asList(parts));
  }

  public String join(Iterable<?> parts) {
    StringBuilder out = new StringBuilder();
    boolean first = true;
    for (Object part : parts) {
      if (part == null && skipNulls) {
        continue;
      }
      if (!first) {
        out.append(separator);
      }
      out.append(part);
      first = false;
    }
    return out.toString();
  }
}
