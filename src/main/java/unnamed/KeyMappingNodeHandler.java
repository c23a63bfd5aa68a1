package unnamed;

import android.util.AttributeSet;

import com.google.android.apps.inputmethod.libs.framework.core.SimpleXmlParser;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the children of a {@code <key_mapping>} node: each {@code <key view="@id/..."
 * softkey="@id/..."/>} shows the soft key on the soft key view in the mapping's states.
 */
final class KeyMappingNodeHandler implements SimpleXmlParser.INodeHandler {
  private final KeyMappingDefBuilder builder;
  private final long[] states;

  KeyMappingNodeHandler(KeyMappingDefBuilder builder, long[] states) {
    this.builder = builder;
    this.states = states;
  }

  @Override
  public void handleNode(SimpleXmlParser parser) throws XmlPullParserException {
    if (!"key".equals(parser.getTagName())) {
      throw parser.createException("Unexpected xml node:" + parser.getTagName());
    }
    AttributeSet attrs = parser.getAttributeSet();
    int viewId = attrs.getAttributeResourceValue(null, "view", 0);
    if (viewId == 0) {
      throw parser.createException("SoftKeyView ID is not set or invalid.");
    }
    int softKeyId = attrs.getAttributeResourceValue(null, "softkey", 0);
    builder.putKeyDef(viewId, builder.getSoftKeyDef(softKeyId), states);
  }
}
