package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.SimpleXmlParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads one XML node, at its start tag, into whatever this parser builds.
 */
public interface XmlNodeParser {
  /** Reads the node the parser stands on, with its attributes and children. */
  void parseNode(SimpleXmlParser parser) throws IOException, XmlPullParserException;
}
