/*
 * Wraps a context. The constructor looks up a default text resource without keeping it, and
 * getEmptyText always returns an empty string.
 */
package unnamed;

import android.content.Context;

/**
 * Holds a context and provides text.
 *
 */
public final class ContextTextHolder {
  private final Context context;

  public ContextTextHolder(Context dictionaryContext) {
    context = dictionaryContext;
    context.getString(TextResourceIds.defaultText);
  }

  public static ContextTextHolder instance;

  public String getEmptyText() {
    return "";
  }
}
