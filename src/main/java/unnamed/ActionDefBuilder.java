package unnamed;

import android.util.AttributeSet;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.core.SimpleXmlParser;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.ActionDef;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.IBuilder;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.IBuilderWithSplitter;

import java.util.Arrays;

/**
 * Builds an ActionDef from parsed XML or setters. keyCodes, data and intentions each hold either
 * one entry, which applies to every action, or one entry per action.
 */
public final class ActionDefBuilder
  implements IBuilderWithSplitter
{
  public EventType actionType;
  public boolean actionOnDown = false;
  private Object[] data;
  private int[] keyCodes;
  private DisplayMode[] intentions;
  public String[] popupLabels;
  public int[] popupIcons;
  public boolean repeatable = false;
  public int popupLayout = 0;
  public boolean alwaysShowPopup = false;
  public int backgroundLevel = 0;
  private TextSplitter splitter;

  public Object build()
  {
    return createActionDef();
  }

  public IBuilder parse(SimpleXmlParser paramSimpleXmlParser)
  {
    return parseAction(paramSimpleXmlParser);
  }

  public IBuilderWithSplitter setSplitter(TextSplitter paramTextSplitter)
  {
    return withSplitter(paramTextSplitter);
  }

  // Returns null when the type or key codes are missing, or when a special key code has no data.
  public ActionDef createActionDef()
  {
    boolean valid = false;
    if ((this.actionType != null) && (this.keyCodes != null) && (this.keyCodes.length > 0))
    {
      valid = true;
      int k = getActionCount();
      for (int j = 0; j < k; j++)
      {
        // A single key code is shared by every action, so one code with three data values gives
        // three actions with the same code.
        int m = this.keyCodes.length > 1 ? this.keyCodes[j] : this.keyCodes[0];
        // Data is broadcast the same way; if there is no data array, every action has null data.
        Object localObject = this.data != null ? this.data.length > 1 ? this.data[j] : this.data[0] : null;
        // A special key code cannot stand alone: without data the whole definition is rejected.
        if ((KeyCodes.isSpecialKeyCode(m)) && (localObject == null))
        {
          valid = false;
          break;
        }
      }
    }
    return valid ? new ActionDef(this) : null;
  }

  /**
   * The number of actions is the longer of data and keyCodes. Intentions and popup arrays do not
   * count. For example, keyCodes {5} with data of length 3 gives 3.
   */
  private int getActionCount()
  {
    return (this.data != null) && (this.data.length > this.keyCodes.length) ? this.data.length : this.keyCodes.length;
  }

  public ActionDefBuilder parseAction(SimpleXmlParser paramSimpleXmlParser)
  {
    if ("action".equals(paramSimpleXmlParser.getTagName()))
    {
      AttributeSet localAttributeSet = paramSimpleXmlParser.getAttributeSet();
      int j = localAttributeSet.getAttributeCount();
      for (int i = 0; i < j; i++)
      {
        String str = localAttributeSet.getAttributeName(i);
        if ("type".equals(str)) {
          this.actionType = ((EventType)EnumParser.parseEnumClass(localAttributeSet.getAttributeValue(i), EventType.class));
        } else if ("data".equals(str))
        {
          // The splitter must be set before parsing, since it decides how the attribute text is
          // split into entries.
          this.data = AttributeReader.readStringArrayAttribute(paramSimpleXmlParser.getContext(), localAttributeSet, i, this.splitter);
          AttributeReader.decodeUnicodeStrings((String[])this.data);
        }
        else if ("keycode".equals(str))
        {
          this.keyCodes = AttributeReader.readIntArrayAttribute(paramSimpleXmlParser.getContext(), localAttributeSet, i, this.splitter);
        }
        else if ("intention".equals(str))
        {
          this.intentions = ((DisplayMode[])AttributeReader.splitToEnums(AttributeReader.readStringAttribute(paramSimpleXmlParser.getContext(), localAttributeSet, i), this.splitter, DisplayMode.class));
        }
        else if ("popup_label".equals(str))
        {
          this.popupLabels = AttributeReader.readStringArrayAttribute(paramSimpleXmlParser.getContext(), localAttributeSet, i, this.splitter);
          AttributeReader.decodeUnicodeStrings(this.popupLabels);
        }
        else if ("popup_icon".equals(str))
        {
          this.popupIcons = AttributeReader.readResourceIntArrayAttribute(paramSimpleXmlParser.getContext(), localAttributeSet, i, this.splitter);
        }
        else if ("action_on_down".equals(str))
        {
          // An unreadable value keeps the current setting here, whereas repeatable falls back to
          // false.
          this.actionOnDown = localAttributeSet.getAttributeBooleanValue(i, this.actionOnDown);
        }
        else if ("repeatable".equals(str))
        {
          this.repeatable = localAttributeSet.getAttributeBooleanValue(i, false);
        }
        else if ("popup_layout".equals(str))
        {
          this.popupLayout = localAttributeSet.getAttributeResourceValue(i, 0);
        }
        else if ("always_show_popup".equals(str))
        {
          this.alwaysShowPopup = localAttributeSet.getAttributeBooleanValue(i, this.alwaysShowPopup);
        }
        else if ("background_level".equals(str))
        {
          this.backgroundLevel = localAttributeSet.getAttributeIntValue(i, this.backgroundLevel);
        }
      }
    }
    return this;
  }

  public ActionDefBuilder reset()
  {
    // The splitter is cleared too, so it has to be set again before the next parse.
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
   * Fields pair up under different names: repeatable to actionOnDown, focusable to repeatable,
   * flags to popupLayout, enabled to alwaysShowPopup, and count to backgroundLevel. merge uses the
   * same pairing.
   */
  public ActionDefBuilder copyFrom(ActionDef paramActionDef)
  {
    this.actionType = paramActionDef.event;
    this.actionOnDown = paramActionDef.repeatable;
    this.repeatable = paramActionDef.focusable;
    this.popupLayout = paramActionDef.flags;
    this.alwaysShowPopup = paramActionDef.enabled;
    this.backgroundLevel = paramActionDef.count;
    // Every array gets one entry per keyData, so nothing is broadcast after a copy.
    int i = paramActionDef.keyData.length;
    this.keyCodes = new int[i];
    this.intentions = new DisplayMode[i];
    this.data = new Object[i];
    for (int j = 0; j < i; j++)
    {
      this.keyCodes[j] = paramActionDef.keyData[j].keyCode;
      this.intentions[j] = paramActionDef.keyData[j].intention;
      this.data[j] = paramActionDef.keyData[j].data;
    }
    this.popupLabels = ActionDef.getLabels(paramActionDef);
    this.popupIcons = ActionDef.getIntValues(paramActionDef);
    return this;
  }

  /**
   * Appends the other definition's keys after this builder's actions. Throws when the event types
   * differ or when either side has no keys.
   */
  public ActionDefBuilder merge(ActionDef paramActionDef)
  {
    boolean bool1 = this.actionType == paramActionDef.event;
    Preconditions.checkArgument(bool1, "Cannot merge ActionDefs with different actions.");
    Preconditions.checkNotNull(this.keyCodes);
    Preconditions.checkNotNull(paramActionDef.keyData);
    // Flags can only be switched on, and non-zero ints override. A false or zero value in the
    // other definition never clears this builder's value.
    if (paramActionDef.repeatable) {
      this.actionOnDown = paramActionDef.repeatable;
    }
    if (paramActionDef.focusable) {
      this.repeatable = paramActionDef.focusable;
    }
    if (paramActionDef.flags != 0) {
      this.popupLayout = paramActionDef.flags;
    }
    if (paramActionDef.enabled) {
      this.alwaysShowPopup = paramActionDef.enabled;
    }
    if (paramActionDef.count != 0) {
      this.backgroundLevel = paramActionDef.count;
    }
    int i = getActionCount();
    int j = i + paramActionDef.keyData.length;
    // Existing arrays are widened to i entries, with a single value repeated first. For example,
    // keyCodes {5}, i = 3 and two more keys give {5,5,5,0,0} before the loop fills the last two.
    this.keyCodes = copyFillInts(new int[j], this.keyCodes, 0, i, 0);
    // If intentions are null, the first i slots stay null.
    this.intentions = ((DisplayMode[])(DisplayMode[])copyFillObjects(new DisplayMode[j], this.intentions, 0, i));
    this.data = copyFillObjects(new Object[j], this.data, 0, i);
    for (int k = i; k < j; k++)
    {
      this.keyCodes[k] = paramActionDef.keyData[(k - i)].keyCode;
      this.intentions[k] = paramActionDef.keyData[(k - i)].intention;
      this.data[k] = paramActionDef.keyData[(k - i)].data;
    }
    // Labels and icons stay as they are when both are absent or both hold the same single value.
    String[] currentLabels = this.popupLabels;
    String[] otherLabels = ActionDef.getLabels(paramActionDef);
    boolean bool2 = ((currentLabels == null) && (otherLabels == null)) || ((currentLabels != null) && (otherLabels != null) && (currentLabels.length == 1) && (otherLabels.length == 1) && (Arrays.equals(currentLabels, otherLabels)));
    if (!bool2)
    {
      String[] m = new String[j];
      String[] localObject2 = this.popupLabels;
      String[] localObject1 = ActionDef.getLabels(paramActionDef);
      m = (String[])copyFillObjects(m, localObject2, 0, i);
      // The other labels go into slots i to j; if it has none, those slots stay null.
      m = (String[])copyFillObjects(m, localObject1, i, j);
      this.popupLabels = m;
    }
    int[] currentIcons = this.popupIcons;
    int[] otherIcons = ActionDef.getIntValues(paramActionDef);
    bool1 = ((currentIcons == null) && (otherIcons == null)) || ((currentIcons != null) && (otherIcons != null) && (currentIcons.length == 1) && (otherIcons.length == 1) && (Arrays.equals(currentIcons, otherIcons)));
    if (!bool1)
    {
      int[] arrayOfInt1 = new int[j];
      int[] ownIcons = this.popupIcons;
      int[] mergedIcons = ActionDef.getIntValues(paramActionDef);
      arrayOfInt1 = copyFillInts(arrayOfInt1, ownIcons, 0, i, 0);
      // If either side has no icons, its slots are filled with 0.
      arrayOfInt1 = copyFillInts(arrayOfInt1, mergedIcons, i, j, 0);
      this.popupIcons = arrayOfInt1;
    }
    return this;
  }

  // Copies the source at the start offset, then pads up to the end with its first element or the default.
  private static int[] copyFillInts(int[] paramArrayOfInt1, int[] paramArrayOfInt2, int paramInt1, int paramInt2, int paramInt3)
  {
    if (paramArrayOfInt2 != null) {
      // The source must fit inside the destination starting at the offset, or arraycopy throws.
      System.arraycopy(paramArrayOfInt2, 0, paramArrayOfInt1, paramInt1, paramArrayOfInt2.length);
    }
    int i = paramArrayOfInt2 == null ? 0 : paramArrayOfInt2.length;
    if (paramInt1 + i < paramInt2) {
      // Example: destination length 5, source {7}, start 0, end 3 gives {7,7,7,0,0}.
      Arrays.fill(paramArrayOfInt1, i + paramInt1, paramInt2, paramArrayOfInt2 != null ? paramArrayOfInt2[0] : paramInt3);
    }
    return paramArrayOfInt1;
  }

  /**
   * Same as copyFillInts, but the padding default is null.
   */
  private static Object[] copyFillObjects(Object[] paramArrayOfObject1, Object[] paramArrayOfObject2, int paramInt1, int paramInt2)
  {
    if (paramArrayOfObject2 != null) {
      System.arraycopy(paramArrayOfObject2, 0, paramArrayOfObject1, paramInt1, paramArrayOfObject2.length);
    }
    int i = paramArrayOfObject2 == null ? 0 : paramArrayOfObject2.length;
    if (paramInt1 + i < paramInt2) {
      Arrays.fill(paramArrayOfObject1, i + paramInt1, paramInt2, paramArrayOfObject2 == null ? null : paramArrayOfObject2[0]);
    }
    return paramArrayOfObject1;
  }

  /**
   * Returns null when there are no key codes. Otherwise it returns one KeyData per action, with
   * single entries broadcast and each intention replaced by its canonical form.
   */
  public KeyData[] toKeyData()
  {
    if ((this.keyCodes == null) || (this.keyCodes.length == 0)) {
      return null;
    }
    int j = getActionCount();
    KeyData[] arrayOfKeyData = new KeyData[j];
    for (int i = 0; i < j; i++)
    {
      int k = this.keyCodes[(this.keyCodes.length > 1 ? i : 0)];
      Object localObject = null;
      if (this.data != null) {
        localObject = this.data[(this.data.length > 1 ? i : 0)];
      }
      DisplayMode local = null;
      if (this.intentions != null)
      {
        DisplayMode intention = this.intentions[(this.intentions.length > 1 ? i : 0)];
        if (intention == null) {
          local = null;
        } else {
          local = intention.canonical();
        }
      }
      arrayOfKeyData[i] = new KeyData(k, local, localObject);
    }
    return arrayOfKeyData;
  }

  public ActionDefBuilder setKeyData(KeyData paramKeyData)
  {
    // Replaces every key with this single one.
    return setKey(paramKeyData.keyCode, paramKeyData.intention, paramKeyData.data);
  }

  public ActionDefBuilder setKey(int paramInt, DisplayMode paramDisplayMode, Object paramObject)
  {
    return setKeys(new int[] { paramInt }, new DisplayMode[] { paramDisplayMode }, new Object[] { paramObject });
  }

  /**
   * The arrays are stored as given, so later changes to them by the caller show up in this
   * builder.
   */
  public ActionDefBuilder setKeys(int[] paramArrayOfInt, DisplayMode[] paramArrayOfDisplayMode, Object[] paramArrayOfObject)
  {
    this.keyCodes = paramArrayOfInt;
    this.intentions = paramArrayOfDisplayMode;
    this.data = paramArrayOfObject;
    return this;
  }

  public ActionDefBuilder setType(EventType paramEventType)
  {
    this.actionType = paramEventType;
    return this;
  }

  public ActionDefBuilder setKeyCodes(int[] paramArrayOfInt)
  {
    this.keyCodes = paramArrayOfInt;
    return this;
  }

  public ActionDefBuilder setKeyCode(int paramInt)
  {
    this.keyCodes = new int[] { paramInt };
    return this;
  }

  public ActionDefBuilder setIntentions(DisplayMode[] paramArrayOfDisplayMode)
  {
    this.intentions = paramArrayOfDisplayMode;
    return this;
  }

  public ActionDefBuilder setData(Object[] paramArrayOfObject)
  {
    this.data = paramArrayOfObject;
    return this;
  }

  public ActionDefBuilder setPopupLabels(String[] paramArrayOfString)
  {
    this.popupLabels = paramArrayOfString;
    return this;
  }

  public ActionDefBuilder setPopupLabel(String paramString)
  {
    this.popupLabels = new String[] { paramString };
    return this;
  }

  public ActionDefBuilder setPopupIcons(int[] paramArrayOfInt)
  {
    this.popupIcons = paramArrayOfInt;
    return this;
  }

  public ActionDefBuilder setActionOnDown(boolean paramBoolean)
  {
    this.actionOnDown = paramBoolean;
    return this;
  }

  public ActionDefBuilder setRepeatable(boolean paramBoolean)
  {
    this.repeatable = paramBoolean;
    return this;
  }

  public ActionDefBuilder setPopupLayout(int paramInt)
  {
    this.popupLayout = paramInt;
    return this;
  }

  public ActionDefBuilder setAlwaysShowPopup(boolean paramBoolean)
  {
    this.alwaysShowPopup = paramBoolean;
    return this;
  }

  public ActionDefBuilder setBackgroundLevel(int paramInt)
  {
    this.backgroundLevel = paramInt;
    return this;
  }

  public ActionDefBuilder withSplitter(TextSplitter paramTextSplitter)
  {
    this.splitter = paramTextSplitter;
    return this;
  }
}
