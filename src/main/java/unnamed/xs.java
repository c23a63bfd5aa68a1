package unnamed;

import java.util.Arrays;

/**
 * Joins the string forms of values with a separator, for log lines.
 */
public final class xs {

  private final String separator;
  private final boolean skipNulls;

  private xs(String separator, boolean skipNulls) {
    this.separator = separator;
    this.skipNulls = skipNulls;
  }

  /** Returns a joiner that puts separator between values; a null value prints as "null". */
  public static xs a(String separator) {
    return new xs(separator, false);
  }

  /** Returns a joiner like this one that leaves null values out. */
  public xs a() {
    return new xs(separator, true);
  }

  public String a(Object[] parts) {
    return a(Arrays.asList(parts));
  }

  public String a(Iterable<?> parts) {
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
