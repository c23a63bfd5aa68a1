/*
 * Reads one message_orders XML element and turns it into a MessageOrders. parse hands each child
 * node to handleNode, which reads the InputEventType named by the child's type attribute. It then
 * collects that child's processor ids through ProcessorIdCollector and stores them in a
 * SparseArray keyed by the type's ordinal. buildOrders wraps that array, or returns
 * MessageOrders.EMPTY when no child was seen, and clears the builder's state.
 */
package unnamed;

import android.util.AttributeSet;
import android.util.SparseArray;

import com.google.android.apps.inputmethod.libs.framework.core.SimpleXmlParser;
import com.google.android.apps.inputmethod.libs.framework.core.SimpleXmlParser.INodeHandler;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.IBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Responsible to parse a message_orders node and its child nodes.
 */
public final class MessageOrdersBuilder implements INodeHandler, IBuilder {
    /**
     * Order of message processors. InputEventType.ordinal() -> int[] of processor IDs
     */
    private SparseArray orders;

    @Override
    public Object build() {
        return buildOrders();
    }

    /**
     * Parses a message_orders node, handing its child nodes to this builder.
     */
    @Override
    public IBuilder parse(SimpleXmlParser parser) throws IOException, XmlPullParserException {
        String nodeName = parser.getTagName();
        // Only a message_orders element is accepted here; anything else is rejected before any
        // child is read.
        if ("message_orders".equals(nodeName)) {
            // Delegates node traversal to this builder.
            parser.parseNodes(this);
        } else {
            throw parser.createException("Unexpected xml node:" + nodeName);
        }
        return this;
    }

    public MessageOrders buildOrders() {
        MessageOrders orders;
        // The field is still null when no message_order child was parsed since the last build or
        // reset, so a childless message_orders yields the shared EMPTY instance.
        if (this.orders != null) {
            orders = new MessageOrders(this.orders);
        } else {
            orders = MessageOrders.EMPTY;
        }

        // Detaches the built array from this builder.
        this.orders = null;
        return orders;
    }

    @Override
    public IBuilder reset() {
        orders = null;
        return this;
    }

    @Override
    public void handleNode(SimpleXmlParser parser) throws IOException, XmlPullParserException {
        String nodeName = parser.getTagName();
        if ("message_order".equals(nodeName)) {
            AttributeSet attributes = parser.getAttributeSet();
            String logicName = attributes.getAttributeValue(null, "type");
            InputEventType inputEventType =
                    (InputEventType) EnumParser.parseEnumClass(logicName, InputEventType.class);
            if (inputEventType == null) {
                // Every message_order must name a type that EnumParser can resolve to an
                // InputEventType.
                throw parser.createException("The message type is illegal.");
            }
            List ids = new ArrayList();
            parser.parseNodes(new ProcessorIdCollector(ids));
            int[] idArray = IntArrays.toIntArray(ids);

            if (orders == null) {
                orders = new SparseArray();
            }
            // If two message_order nodes share a type, the second put replaces the first node's id
            // array.
            orders.put(inputEventType.ordinal(), idArray);
        } else {
            throw parser.createException("Unexpected xml node:" + nodeName);
        }
    }
}
