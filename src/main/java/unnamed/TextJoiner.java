package unnamed;

/** Makes {@link Joiner}s; the name the permission page uses. */
public final class TextJoiner {
  private TextJoiner() {
  }

  /** See {@link Joiner#on(String)}. */
  public static Joiner on(String separator) {
    return Joiner.on(separator);
  }
}
