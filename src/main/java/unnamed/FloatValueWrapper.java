package unnamed;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A {@link ValueWrapper} specialization class used only for {@link Float}.
 * Implementations of {@link #readValueFromAttributeSet(Context, AttributeSet, int, String, TextSplitter)} and
 * {@link #parseFloat(String)} are also provided.
 */
public final class FloatValueWrapper extends ValueWrapper {
  public FloatValueWrapper(Float defaultValue) {
    super(defaultValue);
  }

  @Override
  protected Object parseValue(Context context, String userData, TextSplitter splitter) {
    return parseFloat(userData);
  }

  /**
   * Reads the typed float directly and ignores userData and splitter. A null default fails to
   * unbox.
   */
  @Override
  public void readValueFromAttributeSet(Context context, AttributeSet attrSet, int id,
      String userData, TextSplitter splitter) {
    value = attrSet.getAttributeFloatValue(id, (Float) defaultValue);
  }

  /**
   * Returns null for unparsable text, so the caller falls back to the default.
   */
  protected Float parseFloat(String keyText) {
    Float f = null;
    try {
      f = Float.valueOf(keyText);
    } catch (NumberFormatException e) {
    }
    return f;
  }
}
