package unnamed;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Helpers of the keyboard views: attribute values of XML-inflated views that may be resource
 * references.
 */
public final class ModifierUtils {
  private ModifierUtils() {
  }

  /**
   * The value of attribute {@code name}: the string it refers to when it is a string resource
   * reference, else its text; null when the attribute is missing.
   */
  public static String getAttributeValue(
      Context context, AttributeSet attrs, String namespace, String name) {
    int resId = attrs.getAttributeResourceValue(namespace, name, 0);
    if (resId != 0 && "string".equals(context.getResources().getResourceTypeName(resId))) {
      return context.getResources().getString(resId);
    }
    return attrs.getAttributeValue(namespace, name);
  }

  /**
   * The resource id attribute {@code name} refers to, with a theme attribute reference resolved
   * through the context's theme; {@code defaultValue} when the attribute is missing.
   */
  public static int getAttributeResourceId(
      Context context, AttributeSet attrs, String namespace, String name, int defaultValue) {
    int resId = attrs.getAttributeResourceValue(namespace, name, 0);
    return resId == 0 ? defaultValue : XmlDumper.resolveResourceReference(context, resId);
  }

  /**
   * The int value of attribute {@code name}, read from the integer resource when it is a
   * reference; {@code defaultValue} when the attribute is missing.
   */
  public static int getIntAttribute(
      Context context, AttributeSet attrs, String namespace, String name, int defaultValue) {
    int resId = attrs.getAttributeResourceValue(namespace, name, 0);
    if (resId != 0) {
      return context.getResources().getInteger(resId);
    }
    return attrs.getAttributeIntValue(namespace, name, defaultValue);
  }

  /**
   * The color of attribute {@code name} (no namespace), read from the color resource when it is a
   * reference; {@code defaultValue} when the attribute is missing.
   */
  public static int getColorAttribute(
      Context context, AttributeSet attrs, String name, int defaultValue) {
    int resId = attrs.getAttributeResourceValue(null, name, 0);
    if (resId != 0) {
      return context.getResources().getColor(resId, context.getTheme());
    }
    return attrs.getAttributeIntValue(null, name, defaultValue);
  }
}
