package unnamed;

import android.util.AttributeSet;

import com.google.android.apps.inputmethod.libs.framework.core.SimpleXmlParser;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;

import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the children of a {@code <keygroup_mapping>} node into the list of keys the group view
 * shows, in order: {@code <key softkey="@id/..."/>} adds one soft key and
 * {@code <group softkeys="@id/..."/>} adds every key of a {@code <softkeys>} node with that id.
 */
final class KeyGroupMappingNodeHandler implements SimpleXmlParser.INodeHandler {
  private final KeyMappingDefBuilder builder;
  private final List<SoftKeyDef> keyDefs;

  KeyGroupMappingNodeHandler(KeyMappingDefBuilder builder, List<SoftKeyDef> keyDefs) {
    this.builder = builder;
    this.keyDefs = keyDefs;
  }

  @Override
  public void handleNode(SimpleXmlParser parser) throws XmlPullParserException {
    String name = parser.getTagName();
    AttributeSet attrs = parser.getAttributeSet();
    if ("key".equals(name)) {
      SoftKeyDef keyDef =
          builder.getSoftKeyDef(attrs.getAttributeResourceValue(null, "softkey", 0));
      if (keyDef != null) {
        keyDefs.add(keyDef);
      }
    } else if ("group".equals(name)) {
      SoftKeyDef[] group =
          builder.getSoftKeyDefGroup(attrs.getAttributeResourceValue(null, "softkeys", 0));
      if (group != null) {
        keyDefs.addAll(Arrays.asList(group));
      }
    } else {
      throw parser.createException("Unexpected xml node:" + name);
    }
  }
}
