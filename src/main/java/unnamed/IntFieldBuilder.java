package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import org.xmlpull.v1.XmlPullParserException;

/**
 * A {@link ValueWrapper} for an attribute that refers to one resource, such as a layout: a direct
 * reference gives its id, and a template value is looked up as "type/name".
 */
public final class IntFieldBuilder extends ValueWrapper {
  public IntFieldBuilder(Integer defaultValue) {
    super(defaultValue);
  }

  @Override
  public void readValueFromAttributeSet(Context context, AttributeSet attrSet, int id,
      String userData, TextSplitter splitter) throws XmlPullParserException {
    int resId = attrSet.getAttributeResourceValue(id, 0);
    if (resId != 0) {
      value = Integer.valueOf(resId);
    } else {
      readValueFromString(context, userData != null ? userData : attrSet.getAttributeValue(id),
          splitter);
    }
  }

  @Override
  protected Object parseValue(Context context, String userData, TextSplitter splitter) {
    int[] ids = AttributeReader.resolveIntArray(context, userData, null);
    return ids != null ? Integer.valueOf(ids[0]) : null;
  }
}
