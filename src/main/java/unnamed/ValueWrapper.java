package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.AbstractTemplateBuilder$AttributeWrapper;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Implementation of {@link AbstractTemplateBuilder$AttributeWrapper} that wraps a value with method
 * {@link #getValue()} to get the stored object. Until a value is read from a string or an
 * {@link AttributeSet}, and whenever parsing fails, the default value is used. The default value
 * can be replaced by calling {@link #setDefaultValue(Context, String, TextSplitter)} or
 * {@link #setDefault(Object)}.
 */
public abstract class ValueWrapper implements AbstractTemplateBuilder$AttributeWrapper {
  /**
   * Both fields are public, and subclasses assign value directly.
   */
  public Object defaultValue;
  public Object value;

  public ValueWrapper(Object defaultValue) {
    // The value is going to be written, when the template is read.
    this.defaultValue = defaultValue;
    value = defaultValue;
  }

  @Override
  public void resetValue() {
    value = defaultValue;
  }

  public Object getValue() {
    return value;
  }

  /**
   * Changes only the default; the current value keeps its content until resetValue or a read whose
   * parse yields null.
   */
  public void setDefault(Object newValue) {
    defaultValue = newValue;
  }

  @Override
  public void setDefaultValue(Context context, String mainText, TextSplitter splitter)
      throws XmlPullParserException {
    // A null parse result keeps the previous default.
    Object v = parseValue(context, mainText, splitter);
    if (v != null) {
      defaultValue = v;
    }
  }

  @Override
  public void readValueFromAttributeSet(Context context, AttributeSet attrSet, int id,
      String userData, TextSplitter splitter) throws XmlPullParserException {
    // Explicit userData takes precedence over the attribute's own text.
    if (userData == null) {
      userData = attrSet.getAttributeValue(id);
    }
    readValueFromString(context, userData, splitter);
  }

  @Override
  public void readValueFromString(Context context, String keyText, TextSplitter splitter)
      throws XmlPullParserException {
    Object v = parseValue(context, keyText, splitter);
    // A null parse result falls back to the current default rather than keeping the previous
    // value.
    this.value = (v != null) ? v : defaultValue;
  }

  protected abstract Object parseValue(Context context, String userData, TextSplitter splitter)
      throws XmlPullParserException;
}
