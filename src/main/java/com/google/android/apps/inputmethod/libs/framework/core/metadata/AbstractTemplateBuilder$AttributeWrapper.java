package com.google.android.apps.inputmethod.libs.framework.core.metadata;

import android.content.Context;
import android.util.AttributeSet;

import org.xmlpull.v1.XmlPullParserException;

import unnamed.TextSplitter;

/**
 * This interface wraps a specific attribute (could be an attribute type) that can be read
 * from AttributeSet or String representation of the attribute.
 */
public interface AbstractTemplateBuilder$AttributeWrapper {
  /**
   * Reads value from XML AttributeSet at the given index; string is the raw attribute value, or
   * null.
   */
  public void readValueFromAttributeSet(
      Context context,
      AttributeSet attrs,
      int index,
      String string,
      TextSplitter splitter)
      throws XmlPullParserException;

  /**
   * This is for creating a link between name and values. We can set the link value with this
   * method (with name) so that XML attribute can read the value from name as template in String
   * format. When we later read the corespondent attribute, we can extract the String from
   * template name and get real value out with string format.
   */
  public void readValueFromString(
      Context context, String string, TextSplitter splitter) throws XmlPullParserException;

  /**
   * Sets up default value for this attribute. When this attribute get parsed, the default value
   * will be used if real value cannot be parsed from AttributeSet.
   */
  public void setDefaultValue(Context context, String string, TextSplitter splitter)
      throws XmlPullParserException;

  /**
   * Resets the previously read value to default value set by
   * {@link #setDefaultValue(Context, String, TextSplitter)} or system default value.
   */
  public void resetValue();
}
