/*
 * Parses a keyboard_group XML element into per-keyboard-type arrays and builds a KeyboardGroupDef
 * from them. parseKeyboardGroup reads the variant and passes each child to handleNode. handleNode
 * requires a keyboard element, maps its type attribute to a KeyboardType ordinal and fills that
 * slot's flag, initial states and definition ids. More ids come from nested merge elements through
 * MergeNodeHandler, which calls addDefinition with the same ordinal. Parsing overwrites only the
 * slots whose type appears, so clearState (reset) must run between groups.
 */
package unnamed;

import android.util.AttributeSet;

import com.google.android.apps.inputmethod.libs.framework.core.SimpleXmlParser;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.IBuilder;

import java.io.IOException;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParserException;

public final class KeyboardGroupBuilder implements SimpleXmlParser.INodeHandler, IBuilder {

    String variant;
    /**
     * One slot per KeyboardType ordinal; a slot stays null until a def or merge id is added for
     * that type.
     */
    final int[][] defs = new int[KeyboardType.values().length][];
    final boolean[] finishComposing = new boolean[KeyboardType.values().length];
    final long[] initialStates = new long[KeyboardType.values().length];

    public KeyboardGroupDef toGroup() {
        return new KeyboardGroupDef(this);
    }

    public KeyboardGroupBuilder parseKeyboardGroup(SimpleXmlParser parser) throws IOException,
            XmlPullParserException {

        // Only a keyboard_group root is accepted; any other tag aborts parsing with a parser
        // exception.
        if (!"keyboard_group".equals(parser.getTagName())) {
            throw parser.createException("Unexpected xml node:" + parser.getTagName());
        }

        AttributeSet attrs = parser.getAttributeSet();
        variant = attrs.getAttributeValue(null, "variant");

        parser.parseNodes(this);
        return this;
    }

    public KeyboardGroupBuilder clearState() {
        variant = null;

        for (int i = 0; i < defs.length; i++) {
            defs[i] = null;
            // Matches the fallback used when the attribute is absent; a new builder holds false
            // here until clearState runs.
            finishComposing[i] = true;
            initialStates[i] = 0;
        }
        return this;
    }

    @Override
    public IBuilder parse(SimpleXmlParser parser) throws IOException, XmlPullParserException {
        return parseKeyboardGroup(parser);
    }

    @Override
    public IBuilder reset() {
        return clearState();
    }

    @Override
    public Object build() {
        return toGroup();
    }

    @Override
    public void handleNode(SimpleXmlParser parser) throws IOException, XmlPullParserException {
        if (!"keyboard".equals(parser.getTagName())) {
            throw parser.createException("Unexpected xml node:" + parser.getTagName());
        }

        AttributeSet attrs = parser.getAttributeSet();

        String typeName = attrs.getAttributeValue(null, "type");
        KeyboardType type = (KeyboardType) EnumParser.parseEnumClass(typeName, KeyboardType.class);
        // An unrecognized or missing type name stops parsing here, before any slot is touched.
        if (type == null) {
            throw parser.createException("Invalid keyboard type:" + typeName);
        }

        final int ordinal = type.ordinal();

        finishComposing[ordinal] = attrs.getAttributeBooleanValue(null,
                "finish_composing_on_activate", true);

        initialStates[ordinal] = KeyboardStates.parseStates(attrs.getAttributeValue(null,
                "initial_states"));

        // A def attribute that is absent or 0 adds nothing; the keyboard can still get its ids
        // from merge children.
        int defAttr = attrs.getAttributeResourceValue(null, "def", 0);
        if (defAttr != 0) {
            addDefinition(ordinal, defAttr);
        }

        parser.parseNodes(new MergeNodeHandler(this, ordinal));

        // Checked after the merge children, so a keyboard with neither a def nor any merge def
        // makes the whole parse fail.
        if (defs[ordinal] == null) {
            throw parser.createException("Keyboard definition file is not set or invalid.");
        }

    }

    void addDefinition(final int index, final int defId) {

        // Ids build up in document order, with def first and then each merge. A second keyboard
        // element of the same type appends to the existing array rather than replacing it.
        if (defs[index] == null) {

            defs[index] = new int[1];
            defs[index][0] = defId;

        } else {

            int[] newDefArray = defs[index];
            int newSize = newDefArray.length;

            // Enlarge the array size
            defs[index] = Arrays.copyOf(newDefArray, ++newSize);
            defs[index][newSize - 1] = defId;
        }
    }
}
