package unnamed;

import android.content.Context;

/**
 * A {@link ValueWrapper} for an attribute holding several texts, such as key data or popup labels:
 * the text is split and "U+XXXX" parts become their characters.
 */
public final class ObjectArrayFieldBuilder extends ValueWrapper {
  public ObjectArrayFieldBuilder(Object[] defaultValue) {
    super(defaultValue);
  }

  @Override
  protected Object parseValue(Context context, String userData, TextSplitter splitter) {
    String[] texts = AttributeReader.splitToStrings(userData, splitter);
    AttributeReader.decodeUnicodeStrings(texts);
    return texts;
  }
}
