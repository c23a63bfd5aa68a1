/*
 * Builds an ActionDef from the attributes of an "action" element by storing each recognised
 * attribute in its own value holder. parseAttributes fills the holders, splitting list attributes
 * with the current splitter. buildActionDef resets an internal ActionDefBuilder, copies every
 * holder into it and returns its createActionDef result, so each build sees only the holders'
 * current values. The parse method always throws, which leaves parseAttributes as the way to read
 * XML. reset clears the internal builder, the holders through resetAll, and the splitter, so
 * withSplitter has to be called again afterwards.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.apps.inputmethod.libs.framework.core.SimpleXmlParser;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.AbstractTemplateBuilder;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.ActionDef;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.IBuilder;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.IBuilderWithSplitter;

import org.xmlpull.v1.XmlPullParserException;

public final class TemplateActionDefBuilder extends AbstractTemplateBuilder
  implements IBuilderWithSplitter
{
  /**
   * Reused by every build, with its state replaced each time buildActionDef runs.
   */
  private final ActionDefBuilder actionDefBuilder;
  private final EnumValueWrapper typeBuilder;
  private final IntArrayWrapper keyCodeBuilder;
  private final EnumArrayWrapper intentionBuilder;
  private final ObjectArrayFieldBuilder dataBuilder;
  private final ObjectArrayFieldBuilder popupLabelBuilder;
  private final IntArrayFieldBuilder popupIconBuilder;
  private final BooleanValueWrapper actionOnDownBuilder;
  private final BooleanValueWrapper repeatableBuilder;
  private final IntFieldBuilder popupLayoutBuilder;
  private final BooleanValueWrapper alwaysShowPopupBuilder;
  private final IntegerValueWrapper backgroundLevelBuilder;
  /**
   * Passed only to list attributes; type and scalar attributes are read with a null splitter.
   */
  private TextSplitter splitter;

  /**
   * Holders start at ActionDefBuilder's defaults: null type and arrays, false flags, and 0 for
   * popup layout and background level.
   */
  public TemplateActionDefBuilder()
  {
    this.actionDefBuilder = new ActionDefBuilder();
    this.typeBuilder = new EnumValueWrapper(EventType.class);
    this.keyCodeBuilder = new IntArrayWrapper(null);
    this.intentionBuilder = new EnumArrayWrapper(DisplayMode.class);
    this.dataBuilder = new ObjectArrayFieldBuilder(null);
    this.popupLabelBuilder = new ObjectArrayFieldBuilder(null);
    this.popupIconBuilder = new IntArrayFieldBuilder(null);
    this.actionOnDownBuilder = new BooleanValueWrapper(false);
    this.repeatableBuilder = new BooleanValueWrapper(false);
    this.popupLayoutBuilder = new IntFieldBuilder(Integer.valueOf(0));
    this.alwaysShowPopupBuilder = new BooleanValueWrapper(false);
    this.backgroundLevelBuilder = new IntegerValueWrapper(Integer.valueOf(0));
  }

  public Object build()
  {
    return buildActionDef();
  }

  /**
   * Always throws through rejectParse.
   */
  public IBuilder parse(SimpleXmlParser parser)
  {
    return rejectParse();
  }

  public IBuilderWithSplitter setSplitter(TextSplitter splitter)
  {
    return withSplitter(splitter);
  }

  public TemplateActionDefBuilder rejectParse()
  {
    throw new UnsupportedOperationException("parse of ActionDef.TemplateBuilder is supposed not to be called.");
  }

  public ActionDef buildActionDef()
  {
    // Clears leftovers from an earlier build, including the inner builder's splitter.
    this.actionDefBuilder.reset();
    this.actionDefBuilder.setType((EventType)this.typeBuilder.getValue());
    this.actionDefBuilder.setData((Object[])this.dataBuilder.getValue());
    this.actionDefBuilder.setKeyCodes((int[])this.keyCodeBuilder.getValue());
    this.actionDefBuilder.setIntentions((DisplayMode[])this.intentionBuilder.getValue());
    this.actionDefBuilder.setPopupLabels((String[])this.popupLabelBuilder.getValue());
    this.actionDefBuilder.setPopupIcons((int[])this.popupIconBuilder.getValue());
    // The boolean and integer holders are unboxed here, relying on the non-null defaults given in
    // the constructor.
    this.actionDefBuilder.setActionOnDown(((Boolean)this.actionOnDownBuilder.getValue()).booleanValue());
    this.actionDefBuilder.setRepeatable(((Boolean)this.repeatableBuilder.getValue()).booleanValue());
    this.actionDefBuilder.setPopupLayout(((Integer)this.popupLayoutBuilder.getValue()).intValue());
    this.actionDefBuilder.setAlwaysShowPopup(((Boolean)this.alwaysShowPopupBuilder.getValue()).booleanValue());
    this.actionDefBuilder.setBackgroundLevel(((Integer)this.backgroundLevelBuilder.getValue()).intValue());
    // Null when the type or key codes are missing, following createActionDef.
    return this.actionDefBuilder.createActionDef();
  }

  public TemplateActionDefBuilder reset()
  {
    this.actionDefBuilder.reset();
    resetAll();
    this.splitter = null;
    return this;
  }

  /**
   * Only an element named action is read. Each recognised attribute overwrites its holder,
   * attributes not on the element keep their holder's current value, and unknown names are
   * skipped.
   */
  public void parseAttributes(SimpleXmlParser parser)
    throws XmlPullParserException
  {
    if ("action".equals(parser.getTagName()))
    {
      AttributeSet attributes = parser.getAttributeSet();
      Context context = parser.getContext();
      int attributeCount = attributes.getAttributeCount();
      for (int i = 0; i < attributeCount; i++)
      {
        String name = attributes.getAttributeName(i);
        if ("type".equals(name)) {
          readAttribute(context, attributes, i, this.typeBuilder, null);
        } else if ("data".equals(name)) {
          readAttribute(context, attributes, i, this.dataBuilder, this.splitter);
        } else if ("keycode".equals(name)) {
          readAttribute(context, attributes, i, this.keyCodeBuilder, this.splitter);
        } else if ("intention".equals(name)) {
          readAttribute(context, attributes, i, this.intentionBuilder, this.splitter);
        } else if ("popup_label".equals(name)) {
          readAttribute(context, attributes, i, this.popupLabelBuilder, this.splitter);
        } else if ("popup_icon".equals(name)) {
          readAttribute(context, attributes, i, this.popupIconBuilder, this.splitter);
        } else if ("action_on_down".equals(name)) {
          readAttribute(context, attributes, i, this.actionOnDownBuilder, null);
        } else if ("repeatable".equals(name)) {
          readAttribute(context, attributes, i, this.repeatableBuilder, null);
        } else if ("popup_layout".equals(name)) {
          readAttribute(context, attributes, i, this.popupLayoutBuilder, null);
        } else if ("always_show_popup".equals(name)) {
          readAttribute(context, attributes, i, this.alwaysShowPopupBuilder, null);
        } else if ("background_level".equals(name)) {
          readAttribute(context, attributes, i, this.backgroundLevelBuilder, null);
        }
      }
    }
  }

  /**
   * Affects only attributes read after this call.
   */
  public TemplateActionDefBuilder withSplitter(TextSplitter splitter)
  {
    this.splitter = splitter;
    return this;
  }
}
