package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import org.xmlpull.v1.XmlPullParserException;

/**
 * A {@link ValueWrapper} for an attribute that refers to several resources, such as popup icons:
 * a direct reference gives its id, and text is split and each part looked up as "type/name".
 */
public final class IntArrayFieldBuilder extends ValueWrapper {
  public IntArrayFieldBuilder(int[] defaultValue) {
    super(defaultValue);
  }

  @Override
  public void readValueFromAttributeSet(Context context, AttributeSet attrSet, int id,
      String userData, TextSplitter splitter) throws XmlPullParserException {
    if (userData != null) {
      readValueFromString(context, userData, splitter);
    } else {
      int[] ids = AttributeReader.readResourceIntArrayAttribute(context, attrSet, id, splitter);
      value = ids != null ? ids : defaultValue;
    }
  }

  @Override
  protected Object parseValue(Context context, String userData, TextSplitter splitter) {
    return AttributeReader.resolveIntArray(context, userData, splitter);
  }
}
