package unnamed;

import android.content.Context;

/**
 * A {@link ValueWrapper} specialization class used only for values being of int array type. An
 * implementation of {@link #parseIntArray(String, TextSplitter)} is also provided.
 */
public final class IntArrayWrapper extends ValueWrapper {
  public IntArrayWrapper(int[] defaultValue) {
    super(defaultValue);
  }

  @Override
  protected Object parseValue(Context context, String userData, TextSplitter splitter) {
    return parseIntArray(userData, splitter);
  }

  /**
   * Empty text, or only trailing zero codes, yields null, so the default is used instead.
   */
  protected int[] parseIntArray(String keyText, TextSplitter splitter) {
    return AttributeReader.splitToIntArray(keyText, splitter);
  }
}
