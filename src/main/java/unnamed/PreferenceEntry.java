package unnamed;

import android.content.Context;

import com.google.android.apps.inputmethod.libs.framework.core.SimpleXmlParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Entry of preference for proto parsing.
 */
final class PreferenceEntry {
  public final String type;
  public final String protoEntry;

  /**
   * The type is trimmed and lower-cased so later type comparisons ignore case and spacing; the key
   * is not stored.
   */
  PreferenceEntry(String key, String type, String protoEntry) {
    key.trim();
    this.type = type.trim().toLowerCase();
    this.protoEntry = protoEntry.trim();
  }

  /**
   * Using xml parser to parse the entries from a preference xml and load all the
   * entries to a hash map.
   *
   * @param resId resource id of the preference xml
   * @return a hash map contains all the entries.
   */
  public static Map loadEntries(Context context, int resId) {
    // On a parse error the map keeps the entries read before the failing node, and the parser is
    // closed in every case.
    SimpleXmlParser parser = SimpleXmlParser.create(context, resId);
    HashMap entries = MapFactory.newHashMap();
    try {
      parser.parseNodes(new PreferenceEntryHandler(entries));
    } catch (IOException | XmlPullParserException e) {
      Logger.debug(parser.getTagName(), e);
    } finally {
      parser.close();
    }
    return entries;
  }
}
