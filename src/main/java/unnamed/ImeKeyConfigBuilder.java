package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;

import com.google.android.apps.inputmethod.libs.framework.core.SimpleXmlParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads an {@code <ime>} node of an input-bundle list into an {@link ImeKeyConfig}. One builder is
 * reused through {@link #reset()}.
 *
 * <p>Attributes (without namespace; text or a resource reference where a string is read):
 * {@code id} (bundle id), {@code language} (language tag), {@code name} (keyboard display name),
 * {@code mode} (mode text), {@code class} (IME class), {@code icon}, {@code status_icon} and
 * {@code indicator_icon} (drawables), {@code layout_type} (SOFT, HARD_QWERTY or HARD_12KEYS),
 * {@code key_event_interpreter} (class), {@code inline_composing}, {@code auto_capital},
 * {@code display_app_completions} and {@code announce_candidates} (booleans),
 * {@code candidate_selection_keys} (comma-separated key codes) and
 * {@code candidate_state_mask} (states joined by "+").
 *
 * <p>Children: one or more {@code <keyboard_group>} (one per {@code variant}), at most one
 * {@code <message_orders>}, and {@code <property name="@id/..." value="..."/>} entries that
 * become the IME properties; other children are skipped.
 */
public final class ImeKeyConfigBuilder implements SimpleXmlParser.INodeHandler {
  private static final TextSplitter COMMA_SPLITTER = TextSplitter.on(",").trimResults();

  String title;
  String iconName;
  String code;
  String hint;
  String tag;
  String label;
  String keyEventInterpreterClassName;
  boolean actionOnDown;
  boolean repeatable;
  boolean enabled;
  boolean visible;
  int priority;
  int backgroundLevel;
  int[] keyCodes;
  long timeoutMillis;
  KeyboardLayoutType stickiness;
  ResourceValues resources;
  KeyLabels labels;
  MessageOrders icons;

  /** The keyboard groups of the node, in document order. */
  private final List<KeyboardGroupDef> groups = new ArrayList<KeyboardGroupDef>();
  /** The IME properties read so far, or null when there are none. */
  private SparseArray<TypedValue> properties;
  private final KeyboardGroupBuilder groupBuilder = new KeyboardGroupBuilder();
  private final MessageOrdersBuilder ordersBuilder = new MessageOrdersBuilder();

  public ImeKeyConfigBuilder() {
    reset();
  }

  /** Clears everything read before. */
  public ImeKeyConfigBuilder reset() {
    title = null;
    iconName = null;
    code = null;
    hint = null;
    tag = null;
    label = null;
    keyEventInterpreterClassName = null;
    actionOnDown = false;
    repeatable = false;
    enabled = false;
    visible = false;
    priority = 0;
    backgroundLevel = 0;
    keyCodes = null;
    timeoutMillis = 0L;
    stickiness = null;
    resources = ResourceValues.EMPTY;
    labels = KeyLabels.EMPTY;
    icons = MessageOrders.EMPTY;
    groups.clear();
    properties = null;
    return this;
  }

  /** Reads the {@code <ime>} node the parser stands on, with its children. */
  public ImeKeyConfigBuilder parse(SimpleXmlParser parser)
      throws IOException, XmlPullParserException {
    if (!"ime".equals(parser.getTagName())) {
      throw parser.createException("Unexpected xml node:" + parser.getTagName());
    }
    Context context = parser.getContext();
    AttributeSet attrs = parser.getAttributeSet();
    int count = attrs.getAttributeCount();
    for (int i = 0; i < count; i++) {
      String name = attrs.getAttributeName(i);
      if ("id".equals(name)) {
        title = AttributeReader.readStringAttribute(context, attrs, i);
      } else if ("language".equals(name)) {
        code = AttributeReader.readStringAttribute(context, attrs, i);
      } else if ("name".equals(name)) {
        hint = AttributeReader.readStringAttribute(context, attrs, i);
      } else if ("mode".equals(name)) {
        tag = AttributeReader.readStringAttribute(context, attrs, i);
      } else if ("class".equals(name)) {
        label = attrs.getAttributeValue(i);
      } else if ("icon".equals(name)) {
        iconName = attrs.getAttributeValue(i);
      } else if ("status_icon".equals(name)) {
        priority = attrs.getAttributeResourceValue(i, 0);
      } else if ("indicator_icon".equals(name)) {
        backgroundLevel = attrs.getAttributeResourceValue(i, 0);
      } else if ("layout_type".equals(name)) {
        stickiness = (KeyboardLayoutType) EnumParser.parseEnumClass(
            attrs.getAttributeValue(i), KeyboardLayoutType.class);
      } else if ("key_event_interpreter".equals(name)) {
        keyEventInterpreterClassName = attrs.getAttributeValue(i);
      } else if ("inline_composing".equals(name)) {
        actionOnDown = attrs.getAttributeBooleanValue(i, false);
      } else if ("auto_capital".equals(name)) {
        repeatable = attrs.getAttributeBooleanValue(i, false);
      } else if ("display_app_completions".equals(name)) {
        visible = attrs.getAttributeBooleanValue(i, false);
      } else if ("announce_candidates".equals(name)) {
        enabled = attrs.getAttributeBooleanValue(i, false);
      } else if ("candidate_selection_keys".equals(name)) {
        keyCodes = AttributeReader.readIntArrayAttribute(context, attrs, i, COMMA_SPLITTER);
      } else if ("candidate_state_mask".equals(name)) {
        timeoutMillis = KeyboardStates.parseStates(attrs.getAttributeValue(i));
      }
    }
    parser.parseNodes(this);
    if (properties != null) {
      resources = new ResourceValues(properties);
      properties = null;
    }
    return this;
  }

  @Override
  public void handleNode(SimpleXmlParser parser) throws IOException, XmlPullParserException {
    String name = parser.getTagName();
    if ("keyboard_group".equals(name)) {
      groups.add(groupBuilder.clearState().parseKeyboardGroup(parser).toGroup());
    } else if ("message_orders".equals(name)) {
      ordersBuilder.reset();
      ordersBuilder.parse(parser);
      icons = ordersBuilder.buildOrders();
    } else if ("property".equals(name)) {
      readProperty(parser);
    }
  }

  /**
   * Reads {@code <property name="@id/key" value="..."/>}: a value that refers to a resource takes
   * that resource's typed value, any other value is kept as a string.
   */
  private void readProperty(SimpleXmlParser parser) throws XmlPullParserException {
    AttributeSet attrs = parser.getAttributeSet();
    int key = attrs.getAttributeResourceValue(null, "name", 0);
    if (key == 0) {
      throw parser.createException("The property name is not set or invalid.");
    }
    TypedValue value = new TypedValue();
    int valueResId = attrs.getAttributeResourceValue(null, "value", 0);
    if (valueResId != 0) {
      try {
        parser.getContext().getResources().getValue(valueResId, value, true);
      } catch (Resources.NotFoundException e) {
        throw parser.createException("The property value is not found.");
      }
    } else {
      String text = attrs.getAttributeValue(null, "value");
      if (text == null) {
        throw parser.createException("The property value is not set.");
      }
      value.type = TypedValue.TYPE_STRING;
      value.string = text;
    }
    if (properties == null) {
      properties = new SparseArray<TypedValue>();
    }
    properties.put(key, value);
  }

  /**
   * Returns the keyboard group whose variant is {@code variant}; without one, the group that has
   * no variant; null when the node has neither.
   */
  public KeyboardGroupDef createLayout(String variant) {
    KeyboardGroupDef fallback = null;
    for (KeyboardGroupDef group : groups) {
      if (variant != null && variant.equals(group.variant)) {
        return group;
      }
      if (group.variant == null && fallback == null) {
        fallback = group;
      }
    }
    return fallback;
  }

  /** Builds the configuration, with the keyboard group for {@code variant}. */
  public ImeKeyConfig build(String variant) {
    return new ImeKeyConfig(this, variant);
  }
}
