/*
 * Opens an XML resource and passes its top-level nodes to SoftKeysNodeHandler2. That handler
 * resets one shared SoftKeyGroupBuilder for each softkeys node, builds it, and adds the result to
 * a list. Nodes with other names are skipped.
 */
package unnamed;

import android.content.Context;

import com.google.android.apps.inputmethod.libs.framework.core.SimpleXmlParser;
import com.google.android.apps.inputmethod.libs.framework.core.SimpleXmlParser.INodeHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The loader to load keyboard definition xml.
 */
public final class SoftKeysLoader {

    /**
     * Load soft keys definition.
     */
    public static SoftKeySet loadSoftKeys(Context context, int softKeysResId)
            throws IOException, XmlPullParserException {
        SoftKeyGroupBuilder builder = new SoftKeyGroupBuilder();
        List softKeysList = new ArrayList();
        SimpleXmlParser parser = SimpleXmlParser.create(context, softKeysResId);
        try {
            INodeHandler softKeysNodeHandler = new SoftKeysNodeHandler2(builder, softKeysList);
            // Collects the result of every <softkeys> node.
            parser.parseNodes(softKeysNodeHandler);
        } finally {
            // Runs even when parsing throws, so the parser is closed on every path.
            parser.close();
        }

        // Only the first softkeys node's set is returned. If the resource has none, the list is
        // empty and get(0) throws IndexOutOfBoundsException.
        return (SoftKeySet) softKeysList.get(0);
    }
}
