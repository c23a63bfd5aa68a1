package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.SimpleXmlParser;
import com.google.android.apps.inputmethod.libs.framework.core.SimpleXmlParser.INodeHandler;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Handler class for softkeys nodes, building each one with the given builder
 * and collecting the results.
 */
/*package*/ final class SoftKeysNodeHandler2 implements INodeHandler {
    /**
     * The builder reset and reused for each softkeys node.
     */
    private SoftKeyGroupBuilder builder;

    /**
     * List of parsed SoftKeySet.
     */
    private List list;

    SoftKeysNodeHandler2(SoftKeyGroupBuilder builder, List list) {
        this.builder = builder;
        this.list = list;
    }

    @Override
    public void handleNode(SimpleXmlParser parser) throws IOException, XmlPullParserException {
        String nodeName = parser.getTagName();
        // Other node names are ignored silently, unlike the other handlers here, which throw.
        if ("softkeys".equals(nodeName)) {
            // Reset before each node so state from one softkeys node does not leak into the next.
            builder.reset();
            list.add(builder.parse(parser).build());
        }
    }
}
