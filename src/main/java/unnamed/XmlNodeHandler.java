/*
 * Adapts an XmlNodeParser to SimpleXmlParser's node-handler callback. It passes each node's parser
 * straight to parseNode and lets its IOException and XmlPullParserException propagate.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.SimpleXmlParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public final class XmlNodeHandler implements SimpleXmlParser.INodeHandler {
    private XmlNodeParser nodeHandler;

    public XmlNodeHandler(XmlNodeParser nodeParser) {
        this.nodeHandler = nodeParser;
    }

    public void handleNode(SimpleXmlParser parser) throws IOException, XmlPullParserException {
        this.nodeHandler.parseNode(parser);
    }
}
