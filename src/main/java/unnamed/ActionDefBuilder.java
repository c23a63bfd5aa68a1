/*
 * Gathers the settings of one key action and turns them into an ActionDef. The settings can come
 * from the attributes of an "action" XML element, from an existing ActionDef, from another
 * ActionDef merged onto it, or from setters. Key codes, intentions and data are parallel arrays:
 * an array of length one applies to every action slot, and the number of slots is the longer of
 * the data and key code arrays. Every mutator returns the builder for chaining. reset clears all
 * state, including the splitter that parseAction uses for list attributes, so withSplitter must
 * come after reset and before parseAction.
 */
package unnamed;

import android.util.AttributeSet;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.core.SimpleXmlParser;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.ActionDef;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.IBuilder;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.IBuilderWithSplitter;

import java.util.Arrays;

public final class ActionDefBuilder
  implements IBuilderWithSplitter
{
  public EventType actionType;
  public boolean actionOnDown = false;
  /**
   * Per-slot payloads parallel to keyCodes. A single entry is shared by every slot, and its length
   * sets the slot count when it exceeds the number of key codes.
   */
  private Object[] data;
  /**
   * Must be non-empty for createActionDef or toKeyData to produce anything. getActionCount reads
   * its length, so it must be set before that is called.
   */
  private int[] keyCodes;
  /**
   * Per-slot intentions, shared by every slot when they hold one entry. They never affect the slot
   * count.
   */
  private DisplayMode[] intentions;
  public String[] popupLabels;
  public int[] popupIcons;
  public boolean repeatable = false;
  public int popupLayout = 0;
  public boolean alwaysShowPopup = false;
  public int backgroundLevel = 0;
  /**
   * Passed by parseAction to AttributeReader when splitting list attributes, and passed as is when
   * null.
   */
  private TextSplitter splitter;

  /**
   * Delegates to createActionDef, so the result is null in the same cases.
   */
  public Object build()
  {
    return createActionDef();
  }

  public IBuilder parse(SimpleXmlParser parser)
  {
    return parseAction(parser);
  }

  public IBuilderWithSplitter setSplitter(TextSplitter splitter)
  {
    return withSplitter(splitter);
  }

  // Returns null when the type or key codes are missing, or when a special key code has no data.
  public ActionDef createActionDef()
  {
    boolean valid = false;
    if ((this.actionType != null) && (this.keyCodes != null) && (this.keyCodes.length > 0))
    {
      valid = true;
      // Example: keyCodes {10} and data {"a","b"} give two slots, both with key code 10, and each
      // slot's data is checked against that key code.
      int actionCount = getActionCount();
      for (int j = 0; j < actionCount; j++)
      {
        int keyCode = this.keyCodes.length > 1 ? this.keyCodes[j] : this.keyCodes[0];
        Object actionData = this.data != null ? this.data.length > 1 ? this.data[j] : this.data[0] : null;
        if ((KeyCodes.isSpecialKeyCode(keyCode)) && (actionData == null))
        {
          valid = false;
          break;
        }
      }
    }
    // Hands the builder itself to the ActionDef constructor.
    return valid ? new ActionDef(this) : null;
  }

  /**
   * Picks the longer of data and keyCodes: keyCodes {1,2} with null data gives 2, and with data
   * {x,y,z} it gives 3. keyCodes must not be null here.
   */
  private int getActionCount()
  {
    return (this.data != null) && (this.data.length > this.keyCodes.length) ? this.data.length : this.keyCodes.length;
  }

  /**
   * Only an element named action is read; any other tag returns the builder unchanged. Attributes
   * absent from the element leave their fields as they were, so stale values survive unless reset
   * runs first. Unrecognised attribute names are skipped.
   */
  public ActionDefBuilder parseAction(SimpleXmlParser parser)
  {
    if ("action".equals(parser.getTagName()))
    {
      AttributeSet attributes = parser.getAttributeSet();
      int attributeCount = attributes.getAttributeCount();
      for (int i = 0; i < attributeCount; i++)
      {
        String name = attributes.getAttributeName(i);
        if ("type".equals(name)) {
          this.actionType = ((EventType)EnumParser.parseEnumClass(attributes.getAttributeValue(i), EventType.class));
        } else if ("data".equals(name))
        {
          this.data = AttributeReader.readStringArrayAttribute(parser.getContext(), attributes, i, this.splitter);
          // The string array reader's result is what makes this cast to String[] hold.
          AttributeReader.decodeUnicodeStrings((String[])this.data);
        }
        else if ("keycode".equals(name))
        {
          this.keyCodes = AttributeReader.readIntArrayAttribute(parser.getContext(), attributes, i, this.splitter);
        }
        else if ("intention".equals(name))
        {
          this.intentions = ((DisplayMode[])AttributeReader.splitToEnums(AttributeReader.readStringAttribute(parser.getContext(), attributes, i), this.splitter, DisplayMode.class));
        }
        else if ("popup_label".equals(name))
        {
          this.popupLabels = AttributeReader.readStringArrayAttribute(parser.getContext(), attributes, i, this.splitter);
          AttributeReader.decodeUnicodeStrings(this.popupLabels);
        }
        else if ("popup_icon".equals(name))
        {
          this.popupIcons = AttributeReader.readResourceIntArrayAttribute(parser.getContext(), attributes, i, this.splitter);
        }
        else if ("action_on_down".equals(name))
        {
          // Falls back to the current value, whereas repeatable below falls back to false
          // regardless of any earlier setting.
          this.actionOnDown = attributes.getAttributeBooleanValue(i, this.actionOnDown);
        }
        else if ("repeatable".equals(name))
        {
          this.repeatable = attributes.getAttributeBooleanValue(i, false);
        }
        else if ("popup_layout".equals(name))
        {
          // Read as a resource id, falling back to 0, which merge treats as unset.
          this.popupLayout = attributes.getAttributeResourceValue(i, 0);
        }
        else if ("always_show_popup".equals(name))
        {
          this.alwaysShowPopup = attributes.getAttributeBooleanValue(i, this.alwaysShowPopup);
        }
        else if ("background_level".equals(name))
        {
          this.backgroundLevel = attributes.getAttributeIntValue(i, this.backgroundLevel);
        }
      }
    }
    return this;
  }

  /**
   * Returns every field, including the splitter, to its declared default so the builder can be
   * reused for another action.
   */
  public ActionDefBuilder reset()
  {
    this.actionType = null;
    this.data = null;
    this.keyCodes = null;
    this.intentions = null;
    this.popupIcons = null;
    this.popupLabels = null;
    this.actionOnDown = false;
    this.repeatable = false;
    this.splitter = null;
    this.popupLayout = 0;
    this.alwaysShowPopup = false;
    this.backgroundLevel = 0;
    return this;
  }

  /**
   * Overwrites every field except the splitter. The scalar settings come from ActionDef fields
   * under other names: repeatable feeds actionOnDown, focusable feeds repeatable, flags feeds
   * popupLayout, enabled feeds alwaysShowPopup and count feeds backgroundLevel. The key arrays are
   * rebuilt with one entry per KeyData, so no shared single entries remain in them.
   */
  public ActionDefBuilder copyFrom(ActionDef actionDef)
  {
    this.actionType = actionDef.event;
    this.actionOnDown = actionDef.repeatable;
    this.repeatable = actionDef.focusable;
    this.popupLayout = actionDef.flags;
    this.alwaysShowPopup = actionDef.enabled;
    this.backgroundLevel = actionDef.count;
    int keyCount = actionDef.keyData.length;
    this.keyCodes = new int[keyCount];
    this.intentions = new DisplayMode[keyCount];
    this.data = new Object[keyCount];
    for (int j = 0; j < keyCount; j++)
    {
      this.keyCodes[j] = actionDef.keyData[j].keyCode;
      this.intentions[j] = actionDef.keyData[j].intention;
      this.data[j] = actionDef.keyData[j].data;
    }
    this.popupLabels = ActionDef.getLabels(actionDef);
    this.popupIcons = ActionDef.getIntValues(actionDef);
    return this;
  }

  /**
   * Appends the other definition's keys after this builder's slots. Both must have the same type,
   * this builder must already have key codes, and other must have key data, as checked through
   * Preconditions. Settings are taken from other only when true or non-zero, so a merge can switch
   * a flag on but never off.
   */
  public ActionDefBuilder merge(ActionDef other)
  {
    boolean sameType = this.actionType == other.event;
    Preconditions.checkArgument(sameType, "Cannot merge ActionDefs with different actions.");
    Preconditions.checkNotNull(this.keyCodes);
    Preconditions.checkNotNull(other.keyData);
    if (other.repeatable) {
      this.actionOnDown = other.repeatable;
    }
    if (other.focusable) {
      this.repeatable = other.focusable;
    }
    if (other.flags != 0) {
      this.popupLayout = other.flags;
    }
    if (other.enabled) {
      this.alwaysShowPopup = other.enabled;
    }
    if (other.count != 0) {
      this.backgroundLevel = other.count;
    }
    // Taken before the arrays are replaced, since it depends on their current lengths.
    int ownCount = getActionCount();
    int totalCount = ownCount + other.keyData.length;
    // Existing arrays are widened to ownCount entries, with a single value repeated first. For
    // example, keyCodes {5}, ownCount = 3 and two more keys give {5,5,5,0,0} before the loop fills
    // the last two.
    this.keyCodes = copyFillInts(new int[totalCount], this.keyCodes, 0, ownCount, 0);
    // If intentions are null, the first ownCount slots stay null.
    this.intentions = ((DisplayMode[])copyFillObjects(new DisplayMode[totalCount], this.intentions, 0, ownCount));
    this.data = copyFillObjects(new Object[totalCount], this.data, 0, ownCount);
    // KeyData entry k - ownCount of other goes to slot k.
    for (int k = ownCount; k < totalCount; k++)
    {
      this.keyCodes[k] = other.keyData[(k - ownCount)].keyCode;
      this.intentions[k] = other.keyData[(k - ownCount)].intention;
      this.data[k] = other.keyData[(k - ownCount)].data;
    }
    // Labels and icons stay as they are when both are absent or both hold the same single value.
    String[] currentLabels = this.popupLabels;
    String[] otherLabels = ActionDef.getLabels(other);
    // Example: labels {"A"} over three own slots merged with other labels {"B"} give
    // {"A","A","A","B"}. If this builder has no labels but other does, the first ownCount slots
    // stay null.
    boolean keepLabels = ((currentLabels == null) && (otherLabels == null)) || ((currentLabels != null) && (otherLabels != null) && (currentLabels.length == 1) && (otherLabels.length == 1) && (Arrays.equals(currentLabels, otherLabels)));
    if (!keepLabels)
    {
      String[] mergedLabels = new String[totalCount];
      mergedLabels = (String[])copyFillObjects(mergedLabels, currentLabels, 0, ownCount);
      // The other labels go into slots ownCount to totalCount; if it has none, those slots stay
      // null.
      mergedLabels = (String[])copyFillObjects(mergedLabels, otherLabels, ownCount, totalCount);
      this.popupLabels = mergedLabels;
    }
    int[] currentIcons = this.popupIcons;
    int[] otherIcons = ActionDef.getIntValues(other);
    // Same rule as for labels, except that icon slots with no source are filled with 0.
    boolean keepIcons = ((currentIcons == null) && (otherIcons == null)) || ((currentIcons != null) && (otherIcons != null) && (currentIcons.length == 1) && (otherIcons.length == 1) && (Arrays.equals(currentIcons, otherIcons)));
    if (!keepIcons)
    {
      int[] mergedIcons = new int[totalCount];
      mergedIcons = copyFillInts(mergedIcons, currentIcons, 0, ownCount, 0);
      mergedIcons = copyFillInts(mergedIcons, otherIcons, ownCount, totalCount, 0);
      this.popupIcons = mergedIcons;
    }
    return this;
  }

  // Copies the source at the start offset, then pads up to the end with its first element or the default.
  private static int[] copyFillInts(int[] destination, int[] source, int start, int end, int defaultValue)
  {
    if (source != null) {
      System.arraycopy(source, 0, destination, start, source.length);
    }
    int sourceLength = source == null ? 0 : source.length;
    if (start + sourceLength < end) {
      Arrays.fill(destination, sourceLength + start, end, source != null ? source[0] : defaultValue);
    }
    return destination;
  }

  /**
   * Works like copyFillInts on objects, with null as the padding when the source is null.
   */
  private static Object[] copyFillObjects(Object[] destination, Object[] source, int start, int end)
  {
    if (source != null) {
      System.arraycopy(source, 0, destination, start, source.length);
    }
    int sourceLength = source == null ? 0 : source.length;
    if (start + sourceLength < end) {
      Arrays.fill(destination, sourceLength + start, end, source == null ? null : source[0]);
    }
    return destination;
  }

  /**
   * Returns null without key codes, otherwise one KeyData per slot, reading index 0 of any array
   * that has a single entry. Intentions are stored in canonical form; a missing intention array or
   * entry yields null.
   */
  public KeyData[] toKeyData()
  {
    if ((this.keyCodes == null) || (this.keyCodes.length == 0)) {
      return null;
    }
    int actionCount = getActionCount();
    KeyData[] keyData = new KeyData[actionCount];
    for (int i = 0; i < actionCount; i++)
    {
      int keyCode = this.keyCodes[(this.keyCodes.length > 1 ? i : 0)];
      Object actionData = null;
      if (this.data != null) {
        actionData = this.data[(this.data.length > 1 ? i : 0)];
      }
      DisplayMode canonicalIntention = null;
      if (this.intentions != null)
      {
        DisplayMode intention = this.intentions[(this.intentions.length > 1 ? i : 0)];
        if (intention == null) {
          canonicalIntention = null;
        } else {
          canonicalIntention = intention.canonical();
        }
      }
      keyData[i] = new KeyData(keyCode, canonicalIntention, actionData);
    }
    return keyData;
  }

  public ActionDefBuilder setKeyData(KeyData keyData)
  {
    return setKey(keyData.keyCode, keyData.intention, keyData.data);
  }

  /**
   * Wraps each value in a one-element array, which then applies to every slot.
   */
  public ActionDefBuilder setKey(int keyCode, DisplayMode intention, Object data)
  {
    return setKeys(new int[] { keyCode }, new DisplayMode[] { intention }, new Object[] { data });
  }

  /**
   * Stores the arrays as given, without copying, so later changes by the caller show in the
   * builder.
   */
  public ActionDefBuilder setKeys(int[] keyCodes, DisplayMode[] intentions, Object[] data)
  {
    this.keyCodes = keyCodes;
    this.intentions = intentions;
    this.data = data;
    return this;
  }

  public ActionDefBuilder setType(EventType actionType)
  {
    this.actionType = actionType;
    return this;
  }

  public ActionDefBuilder setKeyCodes(int[] keyCodes)
  {
    this.keyCodes = keyCodes;
    return this;
  }

  /**
   * A single key code; the slot count then comes from data if data is longer.
   */
  public ActionDefBuilder setKeyCode(int keyCode)
  {
    this.keyCodes = new int[] { keyCode };
    return this;
  }

  public ActionDefBuilder setIntentions(DisplayMode[] intentions)
  {
    this.intentions = intentions;
    return this;
  }

  public ActionDefBuilder setData(Object[] data)
  {
    this.data = data;
    return this;
  }

  public ActionDefBuilder setPopupLabels(String[] popupLabels)
  {
    this.popupLabels = popupLabels;
    return this;
  }

  public ActionDefBuilder setPopupLabel(String popupLabel)
  {
    this.popupLabels = new String[] { popupLabel };
    return this;
  }

  public ActionDefBuilder setPopupIcons(int[] popupIcons)
  {
    this.popupIcons = popupIcons;
    return this;
  }

  public ActionDefBuilder setActionOnDown(boolean actionOnDown)
  {
    this.actionOnDown = actionOnDown;
    return this;
  }

  public ActionDefBuilder setRepeatable(boolean repeatable)
  {
    this.repeatable = repeatable;
    return this;
  }

  public ActionDefBuilder setPopupLayout(int popupLayout)
  {
    this.popupLayout = popupLayout;
    return this;
  }

  public ActionDefBuilder setAlwaysShowPopup(boolean alwaysShowPopup)
  {
    this.alwaysShowPopup = alwaysShowPopup;
    return this;
  }

  public ActionDefBuilder setBackgroundLevel(int backgroundLevel)
  {
    this.backgroundLevel = backgroundLevel;
    return this;
  }

  /**
   * Must be called again after reset, and before parseAction, for the splitter to take effect.
   */
  public ActionDefBuilder withSplitter(TextSplitter splitter)
  {
    this.splitter = splitter;
    return this;
  }
}
