/*
 * Node handler for SimpleXmlParser. It turns each node's key, type and proto_entry attributes into
 * a PreferenceEntry, stored in the shared map under its key. A node with any of the three missing
 * or empty throws a parser exception. PreferenceEntry.loadEntries catches that exception, logs it
 * and returns the entries stored so far.
 */
package unnamed;

import android.util.AttributeSet;

import com.google.android.apps.inputmethod.libs.framework.core.SimpleXmlParser;

import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

final class PreferenceEntryHandler implements SimpleXmlParser.INodeHandler {
  private Map entries;

  PreferenceEntryHandler(Map entries) {
    this.entries = entries;
  }
  @Override
  public void handleNode(SimpleXmlParser parser) throws XmlPullParserException {
    AttributeSet attributes = parser.getAttributeSet();
    String key = attributes.getAttributeValue(null, "key");
    String type = attributes.getAttributeValue(null, "type");
    String protoEntry = attributes.getAttributeValue(null, "proto_entry");

    // All three attributes are required.
    if (key != null && type != null && protoEntry != null && !key.isEmpty() && !type.isEmpty()
        && !protoEntry.isEmpty()) {
      PreferenceEntry gservicesEntry = new PreferenceEntry(key, type, protoEntry);
      // The untrimmed key is the map key, so surrounding spaces stay in it; a repeated key
      // replaces the earlier entry.
      entries.put(key, gservicesEntry);
    } else {
      throw parser.createException("preference xml entry is wrong!");
    }
  }
}
