package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.google.android.apps.inputmethod.libs.framework.core.SimpleXmlParser;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.ActionDef;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a {@code <softkeys>} node into a {@link SoftKeySet}. One builder is reused through
 * {@link #reset()}.
 *
 * <p>Attributes of {@code <softkeys>}: {@code splitter} (the separator of multi-value attributes
 * of its keys and actions; without it such an attribute holds one value), and, for keys generated
 * from lists, {@code labels} (separated by the splitter, or by commas without one),
 * {@code keycodes} and {@code flags} (one entry per label; a missing key code commits the label,
 * -10027) and {@code key_layout} (the layout of those keys).
 *
 * <p>Each {@code <softkey>} child becomes a key. Its attributes: {@code id}, {@code layout},
 * {@code label}, {@code icon} (drawable), {@code icon_alpha}, {@code content_description},
 * {@code sticky}, {@code slide_sensitivity}, {@code gesture_trigger}, {@code width},
 * {@code height}, {@code span} and {@code flags}. Its children: {@code <label text= view=/>},
 * {@code <icon src= view=/>} and {@code <action .../>} (read by {@link ActionDefBuilder}).
 */
public final class SoftKeyGroupBuilder implements SimpleXmlParser.INodeHandler {
  private static final int COMMIT_TEXT_KEY_CODE = CustomKeyCodes.COMMIT_TEXT;
  private static final TextSplitter COMMA_SPLITTER = TextSplitter.on(",").trimResults();

  private final SoftKeyDefBuilder keyBuilder = new SoftKeyDefBuilder();
  private final ActionDefBuilder actionBuilder = new ActionDefBuilder();
  private final List<SoftKeyDef> softKeys = new ArrayList<SoftKeyDef>();
  private String[] labels;
  private int[] keyCodes;
  private int[] flags;
  private int keyLayout;
  private TextSplitter splitter;

  /** Clears the keys, the lists and the splitter. */
  public void reset() {
    softKeys.clear();
    labels = null;
    keyCodes = null;
    flags = null;
    keyLayout = 0;
    splitter = null;
  }

  /** Sets the labels of the generated keys; a node's own list replaces them. */
  public void setLabels(String[] labels) {
    this.labels = labels;
  }

  /** Sets the key codes of the generated keys; a node's own list replaces them. */
  public void setKeyCodes(int[] keyCodes) {
    this.keyCodes = keyCodes;
  }

  /** Sets the flags of the generated keys; a node's own list replaces them. */
  public void setFlags(int[] flags) {
    this.flags = flags;
  }

  /** Reads the {@code <softkeys>} node the parser stands on. */
  public SoftKeyGroupBuilder parse(SimpleXmlParser parser)
      throws IOException, XmlPullParserException {
    Context context = parser.getContext();
    AttributeSet attrs = parser.getAttributeSet();
    String separator = attrs.getAttributeValue(null, "splitter");
    splitter = TextUtils.isEmpty(separator) ? null : TextSplitter.on(separator).trimResults();
    TextSplitter listSplitter = splitter != null ? splitter : COMMA_SPLITTER;
    int count = attrs.getAttributeCount();
    for (int i = 0; i < count; i++) {
      String name = attrs.getAttributeName(i);
      if ("labels".equals(name)) {
        labels = AttributeReader.readStringArrayAttribute(context, attrs, i, listSplitter);
        AttributeReader.decodeUnicodeStrings(labels);
      } else if ("keycodes".equals(name)) {
        keyCodes = AttributeReader.readIntArrayAttribute(context, attrs, i, listSplitter);
      } else if ("flags".equals(name)) {
        flags = AttributeReader.splitToIntArray(attrs.getAttributeValue(i), listSplitter);
      } else if ("key_layout".equals(name)) {
        keyLayout = attrs.getAttributeResourceValue(i, 0);
      }
    }
    parser.parseNodes(this);
    return this;
  }

  @Override
  public void handleNode(SimpleXmlParser parser) throws IOException, XmlPullParserException {
    if (!"softkey".equals(parser.getTagName())) {
      throw parser.createException("Unexpected xml node:" + parser.getTagName());
    }
    softKeys.add(readSoftKey(parser));
  }

  /** Reads the {@code <softkey>} node the parser stands on into a key. */
  SoftKeyDef readSoftKey(SimpleXmlParser parser) throws IOException, XmlPullParserException {
    Context context = parser.getContext();
    AttributeSet attrs = parser.getAttributeSet();
    keyBuilder.reset();
    int count = attrs.getAttributeCount();
    for (int i = 0; i < count; i++) {
      String name = attrs.getAttributeName(i);
      if ("id".equals(name)) {
        keyBuilder.setKeyId(attrs.getAttributeResourceValue(i, 0));
      } else if ("layout".equals(name)) {
        keyBuilder.setLayoutResId(attrs.getAttributeResourceValue(i, 0));
      } else if ("label".equals(name)) {
        keyBuilder.setLabel(AttributeReader.decodeUnicodeString(
            AttributeReader.readStringAttribute(context, attrs, i)));
      } else if ("icon".equals(name)) {
        keyBuilder.setIcon(0, Integer.valueOf(attrs.getAttributeResourceValue(i, 0)));
      } else if ("icon_alpha".equals(name)) {
        keyBuilder.displayFlags = attrs.getAttributeIntValue(i, 255);
      } else if ("content_description".equals(name)) {
        keyBuilder.setText(AttributeReader.readStringAttribute(context, attrs, i));
      } else if ("sticky".equals(name)) {
        keyBuilder.setSticky(attrs.getAttributeBooleanValue(i, false));
      } else if ("slide_sensitivity".equals(name)) {
        keyBuilder.keyType = (SlideSensitivity) EnumParser.parseEnum(
            attrs.getAttributeValue(i), SlideSensitivity.NORMAL);
      } else if ("gesture_trigger".equals(name)) {
        keyBuilder.setGestureTrigger((GestureTrigger) EnumParser.parseEnum(
            attrs.getAttributeValue(i), GestureTrigger.NONE));
      } else if ("width".equals(name)) {
        keyBuilder.spanWidth = attrs.getAttributeIntValue(i, 0);
      } else if ("height".equals(name)) {
        keyBuilder.spanHeight = attrs.getAttributeIntValue(i, 0);
      } else if ("span".equals(name)) {
        keyBuilder.span = attrs.getAttributeFloatValue(i, 1.0f);
      } else if ("flags".equals(name)) {
        keyBuilder.flags = attrs.getAttributeIntValue(i, 0);
      }
    }
    parser.parseNodes(new SoftKeyChildHandler());
    return keyBuilder.build();
  }

  /** Builds the group: the keys of the {@code <softkey>} children, then the generated keys. */
  public SoftKeySet build() {
    List<SoftKeyDef> keys = new ArrayList<SoftKeyDef>(softKeys);
    if (labels != null) {
      for (int i = 0; i < labels.length; i++) {
        int keyCode = keyCodes != null && i < keyCodes.length ? keyCodes[i] : COMMIT_TEXT_KEY_CODE;
        ActionDef action = actionBuilder.reset()
            .setKey(keyCode, null, labels[i])
            .setType(EventType.PRESS)
            .createActionDef();
        keyBuilder.reset().setLabel(labels[i]).setLayoutResId(keyLayout);
        keyBuilder.flags = flags != null && i < flags.length ? flags[i] : 0;
        if (action != null) {
          keyBuilder.addAction(action);
        }
        keys.add(keyBuilder.build());
      }
    }
    return new SoftKeySet(keys.toArray(new SoftKeyDef[keys.size()]), labels, keyCodes, flags);
  }

  /** Reads the label, icon and action children of a {@code <softkey>}. */
  private final class SoftKeyChildHandler implements SimpleXmlParser.INodeHandler {
    @Override
    public void handleNode(SimpleXmlParser parser) throws XmlPullParserException {
      String name = parser.getTagName();
      AttributeSet attrs = parser.getAttributeSet();
      if ("label".equals(name)) {
        String text = AttributeReader.readStringAttributeByName(
            parser.getContext(), attrs, null, "text");
        keyBuilder.setLabel(attrs.getAttributeResourceValue(null, "view", 0),
            AttributeReader.decodeUnicodeString(text));
      } else if ("icon".equals(name)) {
        keyBuilder.setIcon(attrs.getAttributeResourceValue(null, "view", 0),
            Integer.valueOf(attrs.getAttributeResourceValue(null, "src", 0)));
      } else if ("action".equals(name)) {
        ActionDef action = actionBuilder.reset().withSplitter(splitter).parseAction(parser)
            .createActionDef();
        if (action == null) {
          throw parser.createException("Invalid action.");
        }
        keyBuilder.addAction(action);
      } else {
        throw parser.createException("Unexpected xml node:" + name);
      }
    }
  }
}
