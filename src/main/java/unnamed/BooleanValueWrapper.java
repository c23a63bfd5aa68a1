package unnamed;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A {@link ValueWrapper} specialization class used only for {@link Boolean}.
 * Implementations of
 * {@link #readValueFromAttributeSet(Context, AttributeSet, int, String, TextSplitter)} and
 * {@link #parseBoolean(String)} are also provided.
 */
public final class BooleanValueWrapper extends ValueWrapper {
  public BooleanValueWrapper(Boolean defaultValue) {
    super(defaultValue);
  }

  @Override
  protected Object parseValue(Context context, String userData, TextSplitter splitter) {
    return parseBoolean(userData);
  }

  /**
   * Reads the typed boolean directly and ignores userData and splitter. The default must be
   * non-null to unbox.
   */
  @Override
  public void readValueFromAttributeSet(Context context, AttributeSet attrSet, int id,
      String userData, TextSplitter splitter) {
    value = attrSet.getAttributeBooleanValue(id, (Boolean) defaultValue);
  }

  /**
   * Never returns null: any text other than "true", ignoring case, gives false, including null. So
   * the default never replaces a parse.
   */
  protected Boolean parseBoolean(String keyText) {
    return Boolean.valueOf(keyText);
  }
}
