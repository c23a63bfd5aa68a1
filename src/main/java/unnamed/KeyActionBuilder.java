/*
 * Collects the attributes of an action XML element into public mutable fields and turns them into
 * an immutable KeyActionDef. parse fills in only the attributes that are present, so reset must
 * run before each element or the values from the previous element carry over. create and build
 * copy the current fields, so the builder can be reused after reset. The setters return the
 * builder so calls can be chained.
 */
package unnamed;

import android.util.AttributeSet;

import com.google.android.apps.inputmethod.libs.framework.core.SimpleXmlParser;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.IBuilder;

public final class KeyActionBuilder implements IBuilder {

    /**
     * These defaults are the same values reset restores, so a new builder and a reset one parse
     * alike.
     */
    public ActionType type = ActionType.UP;
    public ActionContainer container = ActionContainer.BODY;

    public int viewId = 0;
    public int keyId = 0;
    public String viewText = null;
    public String pressData = null;

    public PressDelay delay = PressDelay.SHORT;

    @Override
    public IBuilder parse(SimpleXmlParser parser) {

        // Any other tag is ignored, and the builder is returned unchanged.
        if ("action".equals(parser.getTagName())) {
            AttributeSet attrs = parser.getAttributeSet();

            // Attributes are matched by name in any order; unknown names are skipped without
            // error.
            for (int i = 0, c = attrs.getAttributeCount(); i < c; i++) {
                String itemName = attrs.getAttributeName(i);
                if ("type".equals(itemName)) {
                    type = (ActionType) EnumParser.parseEnum(attrs.getAttributeValue(i), ActionType.UP);
                } else if ("container".equals(itemName)) {
                    container = (ActionContainer) EnumParser.parseEnum(attrs.getAttributeValue(i), ActionContainer.BODY);
                } else if ("view_id".equals(itemName)) {
                    // A value that is not a resource reference yields 0, which matches the field's
                    // unset value.
                    viewId = attrs.getAttributeResourceValue(i, 0);
                } else if ("key_id".equals(itemName)) {
                    keyId = attrs.getAttributeResourceValue(i, 0);
                } else if ("view_text".equals(itemName)) {
                    viewText = attrs.getAttributeValue(i);
                } else if ("press_data".equals(itemName)) {
                    pressData = attrs.getAttributeValue(i);
                } else if ("delay".equals(itemName)) {
                    delay = (PressDelay) EnumParser.parseEnum(attrs.getAttributeValue(i), PressDelay.SHORT);
                }
            }
        }

        return this;
    }

    public KeyActionDef create() {
        return new KeyActionDef(this);
    }

    @Override
    public Object build() {
        return create();
    }

    /**
     * Restores every field to its declared default so one builder can serve many action elements
     * in turn.
     */
    @Override
    public IBuilder reset() {
        type = ActionType.UP;
        container = ActionContainer.BODY;
        viewId = 0;
        keyId = 0;
        viewText = null;
        pressData = null;
        delay = PressDelay.SHORT;
        return this;
    }

    public KeyActionBuilder setType(ActionType type) {
        this.type = type;
        return this;
    }

    public KeyActionBuilder setContainer(ActionContainer container) {
        this.container = container;
        return this;
    }

    public KeyActionBuilder setViewId(int viewId) {
        this.viewId = viewId;
        return this;
    }

    public KeyActionBuilder setDelay(PressDelay delay) {
        this.delay = delay;
        return this;
    }
}
