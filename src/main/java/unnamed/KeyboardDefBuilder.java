package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.google.android.apps.inputmethod.libs.framework.core.SimpleXmlParser;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyboardDef;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyboardViewDef.MotionEventHandlerInfo;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the top-level nodes of one or more keyboard definition files into a {@link KeyboardDef}.
 * Files are read in order into one builder, so a file of shared soft keys can come before the file
 * that maps them.
 *
 * <p>{@code <keyboard>} sets the keyboard: {@code class} (the keyboard class), {@code type}
 * (KeyboardType), {@code popup_layout}, {@code initial_states}, {@code persistent_states},
 * {@code persistent_state_key}, {@code kept_states} (states joined by "+"),
 * {@code candidate_text_size_ratio}, {@code record_recent_keys} and {@code recent_key_layout}. The
 * file that holds it gives the definition its id.
 *
 * <p>{@code <softkeys>} (read by {@link SoftKeyGroupBuilder}) defines soft keys by their ids; with
 * an {@code id} attribute its keys also form a list of that id.
 *
 * <p>{@code <keyboard_view>} defines a view: {@code id} (the default view without it),
 * {@code type} (HEADER, BODY or FLOATING_CANDIDATES), {@code layout} (the SoftKeyboardView layout)
 * and {@code sticky}. Its children are the key mappings ({@code <key_mapping>},
 * {@code <keygroup_mapping>}, {@code <merge_key_mapping>}, read by
 * {@link KeyMappingDefBuilder}) and {@code <motion_event_handler class= pref_key= invert_pref=/>}.
 * A later node with the same id and type adds to the same view.
 */
public final class KeyboardDefBuilder implements XmlNodeParser {
  public int layoutId;
  public String locale;
  public int orientation;
  public long initialStates;
  public float scale = 1.0f;
  public long flagBits;
  public String label;
  public long lastModified;
  public boolean enabled;
  public KeyboardType keyboardType;
  public int revision;
  public final List<KeyboardViewDefBuilder> viewBuilders = new ArrayList<KeyboardViewDefBuilder>();

  /** The soft keys of all {@code <softkeys>} nodes read so far, by key id. */
  private final SparseArray<SoftKeyDef> softKeysById = new SparseArray<SoftKeyDef>();
  /** The keys of each {@code <softkeys>} node that has an id, by that id. */
  private final SparseArray<SoftKeyDef[]> keyArraysById = new SparseArray<SoftKeyDef[]>();
  private final SoftKeyGroupBuilder softKeysBuilder = new SoftKeyGroupBuilder();

  public KeyboardDef build() {
    return new KeyboardDef(this);
  }

  @Override
  public void parseNode(SimpleXmlParser parser) throws IOException, XmlPullParserException {
    String name = parser.getTagName();
    if ("keyboard".equals(name)) {
      readKeyboard(parser);
    } else if ("softkeys".equals(name)) {
      readSoftKeys(parser);
    } else if ("keyboard_view".equals(name)) {
      readKeyboardView(parser);
    } else {
      throw parser.createException("Unexpected xml node:" + name);
    }
  }

  private void readKeyboard(SimpleXmlParser parser) {
    Context context = parser.getContext();
    AttributeSet attrs = parser.getAttributeSet();
    layoutId = parser.getResourceId();
    int count = attrs.getAttributeCount();
    for (int i = 0; i < count; i++) {
      String name = attrs.getAttributeName(i);
      if ("class".equals(name)) {
        locale = attrs.getAttributeValue(i);
      } else if ("type".equals(name)) {
        keyboardType =
            (KeyboardType) EnumParser.parseEnumClass(attrs.getAttributeValue(i), KeyboardType.class);
      } else if ("popup_layout".equals(name)) {
        orientation = attrs.getAttributeResourceValue(i, 0);
      } else if ("initial_states".equals(name)) {
        initialStates = KeyboardStates.parseStates(attrs.getAttributeValue(i));
      } else if ("persistent_states".equals(name)) {
        flagBits = KeyboardStates.parseStates(attrs.getAttributeValue(i));
      } else if ("persistent_state_key".equals(name)) {
        label = AttributeReader.readStringAttribute(context, attrs, i);
      } else if ("kept_states".equals(name)) {
        lastModified = KeyboardStates.parseStates(attrs.getAttributeValue(i));
      } else if ("candidate_text_size_ratio".equals(name)) {
        scale = attrs.getAttributeFloatValue(i, 1.0f);
      } else if ("record_recent_keys".equals(name)) {
        enabled = attrs.getAttributeBooleanValue(i, false);
      } else if ("recent_key_layout".equals(name)) {
        revision = attrs.getAttributeResourceValue(i, 0);
      }
    }
  }

  private void readSoftKeys(SimpleXmlParser parser) throws IOException, XmlPullParserException {
    int groupId = parser.getAttributeSet().getAttributeResourceValue(null, "id", 0);
    softKeysBuilder.reset();
    SoftKeyDef[] keys = softKeysBuilder.parse(parser).build().softKeys;
    for (SoftKeyDef key : keys) {
      if (key.keyId != 0) {
        softKeysById.put(key.keyId, key);
      }
    }
    if (groupId != 0) {
      keyArraysById.put(groupId, keys);
    }
  }

  private void readKeyboardView(SimpleXmlParser parser)
      throws IOException, XmlPullParserException {
    AttributeSet attrs = parser.getAttributeSet();
    int viewId = attrs.getAttributeResourceValue(null, "id", FrameworkResourceIds.defaultView);
    CandidateContainer viewType = (CandidateContainer) EnumParser.parseEnumClass(
        attrs.getAttributeValue(null, "type"), CandidateContainer.class);
    KeyboardViewDefBuilder view = null;
    for (KeyboardViewDefBuilder existing : viewBuilders) {
      if (existing.viewId == viewId && existing.viewType == viewType) {
        view = existing;
        break;
      }
    }
    if (view == null) {
      view = new KeyboardViewDefBuilder(softKeysById, keyArraysById);
      view.viewId = viewId;
      view.viewType = viewType;
      viewBuilders.add(view);
    }
    view.mode = attrs.getAttributeResourceValue(null, "layout", view.mode);
    view.sticky = attrs.getAttributeBooleanValue(null, "sticky", view.sticky);
    parser.parseNodes(new ViewChildHandler(view));
  }

  /** Reads the key mappings and motion-event handlers of a {@code <keyboard_view>}. */
  private static final class ViewChildHandler implements SimpleXmlParser.INodeHandler {
    private final KeyboardViewDefBuilder view;

    ViewChildHandler(KeyboardViewDefBuilder view) {
      this.view = view;
    }

    @Override
    public void handleNode(SimpleXmlParser parser) throws IOException, XmlPullParserException {
      if ("motion_event_handler".equals(parser.getTagName())) {
        AttributeSet attrs = parser.getAttributeSet();
        String handlerClass = attrs.getAttributeValue(null, "class");
        if (handlerClass == null) {
          throw parser.createException("The motion event handler class is not set.");
        }
        String prefKey = AttributeReader.readStringAttributeByName(
            parser.getContext(), attrs, null, "pref_key");
        view.motionEventHandlers.add(new MotionEventHandlerInfo(handlerClass, prefKey,
            attrs.getAttributeBooleanValue(null, "invert_pref", false)));
      } else {
        view.keyMappingBuilder.parseNode(parser);
      }
    }
  }
}
