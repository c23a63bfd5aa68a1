package unnamed;

/**
 * Default text resource id.
 */
public final class TextResourceIds {
  public static final int defaultText = R.string.default_context_text;
}
