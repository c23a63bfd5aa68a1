/*
 * Handles the children of one keyboard element during group parsing. Each child must be a merge
 * tag, and a nonzero def resource id from it is appended to that keyboard's slot in the shared
 * KeyboardGroupBuilder.
 */
package unnamed;

import android.util.AttributeSet;

import com.google.android.apps.inputmethod.libs.framework.core.SimpleXmlParser;

import org.xmlpull.v1.XmlPullParserException;

final class MergeNodeHandler implements SimpleXmlParser.INodeHandler {

    private KeyboardGroupBuilder builder;

    /**
     * The KeyboardType ordinal of the enclosing keyboard element, fixed for the handler's
     * lifetime.
     */
    private int keyboardIndex;

    MergeNodeHandler(KeyboardGroupBuilder builder, final int index) {
        this.builder = builder;
        this.keyboardIndex = index;
    }

    @Override
    public void handleNode(SimpleXmlParser parser) throws XmlPullParserException {

        if (!"merge".equals(parser.getTagName())) {
            throw parser.createException("Unexpected xml node:" + parser.getTagName());
        }

        AttributeSet attrs = parser.getAttributeSet();
        int defAttr = attrs.getAttributeResourceValue(null, "def", 0);
        // A missing or zero def is skipped without error; KeyboardGroupBuilder later rejects a
        // keyboard left with no ids.
        if (defAttr != 0) {
            builder.addDefinition(keyboardIndex, defAttr);
        }
    }

}
