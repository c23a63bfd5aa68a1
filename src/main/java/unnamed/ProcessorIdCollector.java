/*
 * Handles the children of one message_order node and appends their processor resource ids, in
 * document order, to a list that the caller owns. Every child must be a processor node with a
 * non-zero id attribute, or parsing stops with an exception.
 */
package unnamed;

import android.util.AttributeSet;

import com.google.android.apps.inputmethod.libs.framework.core.SimpleXmlParser;
import com.google.android.apps.inputmethod.libs.framework.core.SimpleXmlParser.INodeHandler;

import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Collects processor IDs to a list.
 */
/*package*/ final class ProcessorIdCollector implements INodeHandler {

    private List ids;

    ProcessorIdCollector(List ids) {
        this.ids = ids;
    }

    @Override
    public void handleNode(SimpleXmlParser parser) throws XmlPullParserException {
        String nodeName = parser.getTagName();
        if (!"processor".equals(nodeName)) {
            throw parser.createException("Unexpected xml node:" + nodeName);
        }

        AttributeSet attributes = parser.getAttributeSet();
        // The default of 0 comes back when the id attribute is absent, so 0 is treated as a
        // missing id.
        int id = attributes.getIdAttributeResourceValue(0);
        if (id == 0) {
            throw parser.createException("Invalid resource id in node: " + nodeName);
        }

        ids.add(id);
    }
}
