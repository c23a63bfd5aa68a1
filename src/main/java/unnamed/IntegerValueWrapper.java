package unnamed;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A {@link ValueWrapper} specialization class  used only for {@link Integer}.
 * Implementations of {@link #readValueFromAttributeSet(Context, AttributeSet, int, String, TextSplitter)} and
 * {@link #parseInteger(String)} are also provided.
 */
public final class IntegerValueWrapper extends ValueWrapper {
  public IntegerValueWrapper(Integer defaultValue) {
    super(defaultValue);
  }

  @Override
  protected Object parseValue(Context context, String userData, TextSplitter splitter) {
    return parseInteger(userData);
  }

  /**
   * Reads the typed int directly and ignores userData and splitter. A null default fails to unbox.
   */
  @Override
  public void readValueFromAttributeSet(Context context, AttributeSet attrSet, int id,
      String userData, TextSplitter splitter) {
    value = attrSet.getAttributeIntValue(id, (Integer) defaultValue);
  }

  /**
   * Null or unparsable text, including values outside the int range, returns null, so the caller
   * falls back to the default.
   */
  protected Integer parseInteger(String keyText) {
    Integer i = null;
    try {
      i = Integer.valueOf(keyText);
    } catch (NumberFormatException e) {
    }
    return i;
  }
}
