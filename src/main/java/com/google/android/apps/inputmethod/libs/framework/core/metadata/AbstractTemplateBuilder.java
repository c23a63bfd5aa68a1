package com.google.android.apps.inputmethod.libs.framework.core.metadata;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

import unnamed.MapFactory;
import unnamed.TextSplitter;

/**
 * This template builder implements template mechanism that can assign attribute values from XML
 * near other places instead of inside tag. An attribute value of the form "$name$" or
 * "$name=default$" links the attribute to the template of that name.
 */
public class AbstractTemplateBuilder {
  /** The map maps attribute names to the corresponding attribute wrapper. */
  private Map<String, List<AbstractTemplateBuilder$AttributeWrapper>> wrappersByName =
      MapFactory.newHashMap();

  /**
   * This method first checks which attribute value is a template and creates a link for later
   * readNamedAttribute or readNamedString calls. More specifically, the method checks which
   * attribute contains a string with a specific pattern "$templateName$" which indicates this
   * attribute uses template that will be initialized from
   * {@link #readNamedAttribute(Context, AttributeSet, String, int, TextSplitter)}.
   */
  public final void readAttribute(
      Context context,
      AttributeSet attrs,
      int index,
      AbstractTemplateBuilder$AttributeWrapper wrapper,
      TextSplitter splitter)
      throws XmlPullParserException {
    String value = attrs.getAttributeValue(index);
    boolean matchesPattern = false;
    if (value != null) {
      int valueLen = value.length();
      // The length must exceed 2, so "$" and "$$" are read as plain values, while "$a$" names the
      // template "a".
      matchesPattern =
          (valueLen > 2 && value.charAt(0) == '$' && value.charAt(valueLen - 1) == '$');
    }
    if (matchesPattern) {
      String name = value.substring(1, value.length() - 1);
      // "$width=10$" gives name "width" with default "10", and "$a=b=c$" gives three parts and
      // throws. split drops trailing empty strings, so "$name=$" has no default.
      String[] nameValuePair = name.split("=");
      if (nameValuePair.length > 2) {
        throw new XmlPullParserException("Template format is not correct.");
      }
      // Several attributes can share one template name, and each one receives the value.
      List<AbstractTemplateBuilder$AttributeWrapper> wrappers =
          wrappersByName.get(nameValuePair[0]);
      if (wrappers == null) {
        wrappers = new ArrayList<>();
        wrappersByName.put(nameValuePair[0], wrappers);
      }
      wrappers.add(wrapper);
      if (nameValuePair.length == 2) {
        wrapper.setDefaultValue(context, nameValuePair[1], splitter);
      }
    } else {
      // Plain values, including null, are read directly from the attribute set.
      wrapper.readValueFromAttributeSet(context, attrs, index, value, splitter);
    }
  }

  /**
   * This method reads attribute value from attribute set and copies it into matching names defined
   * in templates with {@link AbstractTemplateBuilder#readAttribute}.
   *
   * @param name The name of template.
   */
  public final void readNamedAttribute(
      Context context, AttributeSet attrs, String name, int index, TextSplitter splitter)
      throws XmlPullParserException {
    // A name that no attribute registered is ignored.
    List<AbstractTemplateBuilder$AttributeWrapper> wrappers = wrappersByName.get(name);
    if (wrappers != null) {
      for (AbstractTemplateBuilder$AttributeWrapper wrapper : wrappers) {
        // The raw string is null here, so the wrapper reads from attrs at index itself.
        wrapper.readValueFromAttributeSet(context, attrs, index, null, splitter);
      }
    }
  }

  /**
   * This method copies stringValue into matching name defined in templates.
   *
   * @param name The name of template .
   * @param stringValue The string representation of the attribute.
   */
  public final void readNamedString(Context context, String name, String stringValue,
      TextSplitter splitter) throws XmlPullParserException {
    List<AbstractTemplateBuilder$AttributeWrapper> wrappers = wrappersByName.get(name);
    if (wrappers != null) {
      for (AbstractTemplateBuilder$AttributeWrapper wrapper : wrappers) {
        wrapper.readValueFromString(context, stringValue, splitter);
      }
    }
  }

  /** Reset the attribute values back to the default values set in readAttribute() */
  public void resetAll() {
    // Values are reset, but the name-to-wrapper links are kept.
    for (List<AbstractTemplateBuilder$AttributeWrapper> wrapperList : wrappersByName.values()) {
      for (AbstractTemplateBuilder$AttributeWrapper wrapper : wrapperList) {
        wrapper.resetValue();
      }
    }
  }
}
