package unnamed;

import android.util.AttributeSet;

import com.google.android.apps.inputmethod.libs.framework.core.SimpleXmlParser;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the children of a {@code <merge_key_mapping>} node: each {@code <key view="@id/..."
 * softkey="@id/..."/>} lays the soft key over the keys already mapped to the view, for every
 * mapped state combined with each of the node's states, except the excluded states.
 */
final class MergeKeyMappingNodeHandler implements SimpleXmlParser.INodeHandler {
  private final KeyMappingDefBuilder builder;
  private final long[] states;
  private final long[] excludeStates;

  MergeKeyMappingNodeHandler(KeyMappingDefBuilder builder, long[] states, long[] excludeStates) {
    this.builder = builder;
    this.states = states;
    this.excludeStates = excludeStates;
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
    SoftKeyDef keyDef = builder.getSoftKeyDef(attrs.getAttributeResourceValue(null, "softkey", 0));
    if (keyDef == null) {
      throw parser.createException("SoftKeyDef is not defined.");
    }
    builder.mergeKeyDef(viewId, keyDef, states, excludeStates);
  }
}
