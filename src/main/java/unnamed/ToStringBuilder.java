package unnamed;

/** Builds "{@code ClassName{name=value, name=value}}" strings; made by {@link ToStringHelper}. */
public final class ToStringBuilder {
  private final StringBuilder builder;
  private boolean empty = true;

  ToStringBuilder(String className) {
    builder = new StringBuilder(32).append(className).append('{');
  }

  /** Adds "{@code name=value}"; a null value shows as "null". */
  public ToStringBuilder add(String name, Object value) {
    if (!empty) {
      builder.append(", ");
    }
    empty = false;
    builder.append(name).append('=').append(value);
    return this;
  }

  @Override
  public String toString() {
    return new StringBuilder(builder).append('}').toString();
  }
}
