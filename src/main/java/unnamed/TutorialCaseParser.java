/*
 * Builds a TutorialCase from a <tutorial_case> element. The attributes fill the fields, each
 * nested <action> becomes a key action, and a space-key press is appended unless that is disabled.
 * Callers reset, then parse, then build. parse does not clear earlier values, so skipping reset
 * keeps old attributes and accumulates actions.
 */
package unnamed;

import android.util.AttributeSet;

import com.google.android.apps.inputmethod.libs.framework.core.SimpleXmlParser;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.IBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public final class TutorialCaseParser
        implements SimpleXmlParser.INodeHandler, IBuilder {

    public int imeId = 0;

    public int descResId;

    public String sourceText;

    public String targetText;

    public List actions;

    /**
     * This builder is shared by every nested action and is reset before each one.
     */
    private final KeyActionBuilder actionBuilder = new KeyActionBuilder();

    public TutorialCaseParser() {
        actions = new ArrayList();
    }

    @Override
    public Object build() {
        return toTutorialCase();
    }

    @Override
    public IBuilder parse(SimpleXmlParser simpleXmlParser)
            throws IOException, XmlPullParserException {
        // Any other tag is ignored and leaves the builder unchanged.
        if ("tutorial_case".equals(simpleXmlParser.getTagName())) {
            AttributeSet attributeSet = simpleXmlParser.getAttributeSet();
            int attrCount = attributeSet.getAttributeCount();
            // Stays true when the attribute is absent.
            boolean append_space_key = true;
            for (int i = 0; i < attrCount; i++) {
                String attrName = attributeSet.getAttributeName(i);
                if ("ime_id".equals(attrName)) {
                    // A value that is not a resource reference yields 0.
                    imeId = attributeSet.getAttributeResourceValue(i, 0);
                } else if ("desc".equals(attrName)) {
                    descResId = attributeSet.getAttributeResourceValue(i, 0);
                } else if ("source".equals(attrName)) {
                    sourceText = attributeSet.getAttributeValue(i);
                    if (sourceText != null) {
                        sourceText = sourceText.replace("", " ").trim();
                    }
                } else if ("target".equals(attrName)) {
                    targetText = attributeSet.getAttributeValue(i);
                } else if ("append_space_key".equals(attrName)) {
                    append_space_key = attributeSet.getAttributeBooleanValue(i, true);
                }
            }

            // Passes this object as the node handler for the nested elements, after all attributes
            // have been read.
            simpleXmlParser.parseNodes(this);
            // This runs after the nested actions, so the space key's press and release come last:
            // a short-delay down followed by a long-delay up on the space key view.
            if (append_space_key) {
                actions.add(new KeyActionBuilder().setType(ActionType.DOWN)
                        .setContainer(ActionContainer.BODY)
                        .setViewId(FrameworkResourceIds.spaceKey)
                        .setDelay(PressDelay.SHORT).create());
                actions.add(new KeyActionBuilder().setType(ActionType.UP)
                        .setContainer(ActionContainer.BODY)
                        .setViewId(FrameworkResourceIds.spaceKey)
                        .setDelay(PressDelay.LONG).create());
            }
        }
        return this;
    }

    public TutorialCase toTutorialCase() {
        return new TutorialCase(this);
    }

    /**
     * Returns every field to its initial state and empties the action list in place. Cases already
     * built keep their own array.
     */
    @Override
    public IBuilder reset() {
        imeId = 0;
        descResId = 0;
        sourceText = null;
        targetText = null;
        actions.clear();
        return this;
    }

    /**
     * Only <action> children are accepted, and a null result from the builder is skipped. Any
     * other child aborts parsing with an exception that names the tag. The capacity 46 is the
     * length of the fixed message text, and String.valueOf turns a null tag into "null".
     */
    @Override
    public void handleNode(SimpleXmlParser simpleXmlParser)
            throws IOException, XmlPullParserException {
        if ("action".equals(simpleXmlParser.getTagName())) {
            KeyActionDef inputAction =
                    (KeyActionDef) actionBuilder.reset().parse(simpleXmlParser).build();
            if (inputAction != null) {
                actions.add(inputAction);
            }
        } else {
            String prefix = String.valueOf(simpleXmlParser.getTagName());
            throw simpleXmlParser.createException(
                    (new StringBuilder(prefix.length() + 46)).append("Tag <").append(prefix)
                            .append("> should not be inside + <tutorial_case>.").toString());
        }
    }
}
