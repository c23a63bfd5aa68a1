package unnamed;

import android.content.Context;

/**
 * A {@link ValueWrapper} specialization class used only for values being of enum array type. An
 * implementation of {@link #parseEnums(String, TextSplitter)} is also provided.
 */
public final class EnumArrayWrapper extends ValueWrapper {
  private Class enumClass;

  public EnumArrayWrapper(Class enumClass) {
    // The default is null, so empty text or only empty cells leave value null.
    super(null);
    if (enumClass == null) {
      throw new NullPointerException("Enum class cannot be null.");
    }
    this.enumClass = enumClass;
  }

  @Override
  protected Object parseValue(Context context, String userData, TextSplitter splitter) {
    return parseEnums(userData, splitter);
  }

  /**
   * Unknown names throw IllegalArgumentException; empty text yields null.
   */
  protected Enum[] parseEnums(String keyText, TextSplitter splitter) {
    return AttributeReader.splitToEnums(keyText, splitter, enumClass);
  }
}
