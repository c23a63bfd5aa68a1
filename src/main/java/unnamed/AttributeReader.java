/*
 * Reads typed values from XML attribute sets, resolving each through the context's theme first and
 * then through plain resources. Each public reader checks whether the attribute holds a resource
 * id. A literal is read straight from the AttributeSet, while an id goes to a private resolver.
 * The resolver asks resolveThemeAttribute and, when the theme gives no value of the right type,
 * asks Resources, keeping the default if that fails too. Other helpers split a string with a
 * TextSplitter into string, enum, key-code or resource-id arrays, dropping trailing empty cells,
 * and decode U+ hex notation into characters.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import java.lang.reflect.Array;
import java.util.ArrayList;

public final class AttributeReader {
  /**
   * Returns defaultVal unchanged when attriSet is null or the attribute is absent; a resource id
   * of 0 means the attribute is a literal, parsed by getAttributeIntValue.
   */
  public static int readIntAttribute(Context cachedParent, AttributeSet attriSet,
      String namespace, String attriName, int defaultVal) {
    if (attriSet != null) {
      int resId = attriSet.getAttributeResourceValue(namespace, attriName, 0);
      if (resId == 0) {
        defaultVal = attriSet.getAttributeIntValue(namespace, attriName, defaultVal);
      } else {
        defaultVal = resolveIntResource(cachedParent, resId, defaultVal);
      }
    }
    return defaultVal;
  }

  /**
   * Tries the theme first with reference resolution on and accepts only decimal or hex integers;
   * any other outcome, including a theme lookup that throws, falls to Resources.getInteger, and a
   * missing resource is logged and leaves defaultVal.
   */
  static int resolveIntResource(Context cachedParent, int resId, int defaultVal) {
    TypedValue value = new TypedValue();
    if (resolveThemeAttribute(cachedParent.getTheme(), resId, value, true)
        && (value.type == TypedValue.TYPE_INT_DEC || value.type == TypedValue.TYPE_INT_HEX)) {
      defaultVal = value.data;
    } else {
      try {
        defaultVal = cachedParent.getResources().getInteger(resId);
      } catch (Resources.NotFoundException ex) {
        Logger.log("Resource not found:" + resId, ex);
      }
    }
    return defaultVal;
  }

  /**
   * Same order as resolveIntResource but for floats; a missing resource keeps defaultVal without
   * any logging.
   */
  static float resolveFloatResource(Context cachedParent, int resId, float defaultVal) {
    TypedValue value = new TypedValue();
    if (resolveThemeAttribute(cachedParent.getTheme(), resId, value, true)
        && value.type == TypedValue.TYPE_FLOAT) {
      defaultVal = value.getFloat();
    } else {
      try {
        Resources resources = cachedParent.getResources();
        // getValue refills the same TypedValue, overwriting whatever the unsuccessful theme lookup
        // left in it.
        resources.getValue(resId, value, true);
        defaultVal = value.getFloat();
      } catch (Resources.NotFoundException ex) {
        // Using default value as fall back
      }
    }
    return defaultVal;
  }

  /**
   * An id whose resource type is attr is not resolved here; the raw attribute text is returned
   * instead, just as for a literal.
   */
  public static String readStringAttribute(Context context, AttributeSet attriSet, int attriId) {
    int resId = attriSet.getAttributeResourceValue(attriId, 0);
    if (resId != 0
        && !context.getResources().getResourceTypeName(resId).equals("attr")) {
      return resolveStringResource(context, resId);
    }
    return attriSet.getAttributeValue(attriId);
  }

  /**
   * Unlike readStringAttribute, any nonzero id, attr or not, is passed on to
   * resolveStringResource.
   */
  public static String readStringAttributeByName(Context cachedParent, AttributeSet attriSet,
      String namespace, String attriName) {
    int resId = attriSet.getAttributeResourceValue(namespace, attriName, 0);
    if (resId == 0) {
      return attriSet.getAttributeValue(namespace, attriName);
    }
    return resolveStringResource(cachedParent, resId);
  }

  /**
   * Returns null when neither the theme nor Resources yields a string; a theme hit of another type
   * falls through to getString.
   */
  private static String resolveStringResource(Context cachedParent, int resId) {
    TypedValue value = new TypedValue();
    String strVal = null;
    if (resolveThemeAttribute(cachedParent.getTheme(), resId, value, true)
        && value.type == TypedValue.TYPE_STRING) {
      strVal = (String) value.string;
    } else {
      try {
        strVal = cachedParent.getString(resId);
      } catch (Resources.NotFoundException ex) {
        Logger.log("Resource not found:" + resId, ex);
      }
    }
    return strVal;
  }

  /**
   * Literals go through getAttributeBooleanValue; ids go through resolveBooleanResource, where a
   * theme boolean counts as true for any nonzero data.
   */
  public static boolean readBooleanAttribute(Context cachedParent, AttributeSet attriSet,
      String namespace, String attriName, boolean defaultVal) {
    if (attriSet != null) {
      int resId = attriSet.getAttributeResourceValue(namespace, attriName, 0);
      if (resId == 0) {
        defaultVal = attriSet.getAttributeBooleanValue(namespace, attriName, defaultVal);
      } else {
        defaultVal = resolveBooleanResource(cachedParent, resId, defaultVal);
      }
    }
    return defaultVal;
  }

  static boolean resolveBooleanResource(Context cachedParent, int resId, boolean defaultVal) {
    TypedValue value = new TypedValue();
    if (resolveThemeAttribute(cachedParent.getTheme(), resId, value, true)
        && value.type == TypedValue.TYPE_INT_BOOLEAN) {
      defaultVal = (value.data != 0);
    } else {
      try {
        defaultVal = cachedParent.getResources().getBoolean(resId);
      } catch (Resources.NotFoundException ex) {
        Logger.log("Resource not found:" + resId, ex);
      }
    }
    return defaultVal;
  }

  /**
   * Only a resource or theme reference changes the result; a literal dimension gives a resource
   * value of 0, so the default is returned.
   */
  public static float readDimensionAttribute(Context cachedParent, AttributeSet attriSet,
      String namespace, String attriName, float defaultVal) {
    if (attriSet != null) {
      int resId = attriSet.getAttributeResourceValue(namespace, attriName, 0);
      if (resId != 0) {
        defaultVal = resolveDimensionResource(cachedParent, resId, defaultVal);
      }
    }
    return defaultVal;
  }

  private static float resolveDimensionResource(Context cachedParent, int resId, float defaultVal) {
    TypedValue value = new TypedValue();
    boolean foundInTheme = resolveThemeAttribute(cachedParent.getTheme(), resId, value, true);
    if (foundInTheme && value.type == TypedValue.TYPE_DIMENSION) {
      // getDimension converts the unit, such as dp or sp, into pixels with the current display
      // metrics.
      defaultVal = value.getDimension(cachedParent.getResources().getDisplayMetrics());
    } else {
      try {
        defaultVal = cachedParent.getResources().getDimension(resId);
      } catch (Resources.NotFoundException ex) {
        Logger.log("Resource not found:" + resId, ex);
      }
    }
    return defaultVal;
  }

  /**
   * Returns a resource id rather than a value: an attribute pointing at a theme attr yields the id
   * the theme maps it to, and a direct resource id comes back as is.
   */
  public static int readResolvedIntAttribute(Context cachedParent, AttributeSet attriSet,
      int attriId, int defaultVal) {
    if (attriSet != null) {
      int attribute = attriSet.getAttributeResourceValue(attriId, 0);
      if (attribute != 0) {
        defaultVal = resolveResourceReference(cachedParent, attribute);
      }
    }
    return defaultVal;
  }

  public static int readResolvedIntAttributeByName(Context cachedParent, AttributeSet attriSet,
      String namespace, String attriName, int defaultVal) {
    if (attriSet != null) {
      int attriId = attriSet.getAttributeResourceValue(namespace, attriName, 0);
      if (attriId != 0) {
        defaultVal = resolveResourceReference(cachedParent, attriId);
      }
    }
    return defaultVal;
  }

  /**
   * resolveRefs is false so the theme yields the reference itself rather than its final value; if
   * the lookup fails or the type is not a reference, attriId is returned as the id.
   */
  private static int resolveResourceReference(Context cachedParent, int attriId) {
    TypedValue value = new TypedValue();
    if (resolveThemeAttribute(cachedParent.getTheme(), attriId, value, false)
        && value.type == TypedValue.TYPE_REFERENCE) {
      return value.data;
    } else {
      return attriId;
    }
  }

  /**
   * A literal color is read as an int by getAttributeIntValue; a reference goes to
   * resolveColorResource, which accepts any theme type from TYPE_FIRST_COLOR_INT to
   * TYPE_LAST_COLOR_INT.
   */
  public static int readColorAttribute(Context cachedParent, AttributeSet attriSet,
      String namespace, String attriName, int defaultVal) {
    if (attriSet != null) {
      int resId = attriSet.getAttributeResourceValue(namespace, attriName, 0);
      if (resId == 0) {
        defaultVal = attriSet.getAttributeIntValue(namespace, attriName, defaultVal);
      } else {
        defaultVal = resolveColorResource(cachedParent, resId, defaultVal);
      }
    }
    return defaultVal;
  }

  private static int resolveColorResource(Context cachedParent, int resId, int defaultVal) {
    TypedValue value = new TypedValue();
    if (resolveThemeAttribute(cachedParent.getTheme(), resId, value, true)
        && (value.type >= TypedValue.TYPE_FIRST_COLOR_INT
            && value.type <= TypedValue.TYPE_LAST_COLOR_INT)) {
      defaultVal = value.data;
    } else {
      try {
        defaultVal = cachedParent.getResources().getColor(resId);
      } catch (Resources.NotFoundException ex) {
        Logger.log("Resource not found:" + resId, ex);
      }
    }
    return defaultVal;
  }

  /**
   * Returns null for a null or empty target and when every cell is empty; without a splitter the
   * whole string is the single element.
   */
  public static String[] splitToStrings(String target, TextSplitter splitter) {
    String[] result = null;
    if (!TextUtils.isEmpty(target)) {
      if (splitter == null) {
        result = new String[] { target };
      } else {
        ArrayList<String> collector = new ArrayList<>();
        for (String value : splitter.split(target)) {
          // Empty cells become null so removeTrailingItems can drop them by identity; interior
          // empties stay null, so cells x, empty, y, empty give [x, null, y].
          collector.add(TextUtils.isEmpty(value) ? null : value);
        }
        // Empty cell is null, remove trailing null element.
        removeTrailingItems(collector, null);
        if (!collector.isEmpty()) {
          result = collector.toArray(new String[collector.size()]);
        }
      }
    }
    return result;
  }

  public static String[] readStringArrayAttribute(Context parent, AttributeSet attriSet,
      int attriId, TextSplitter splitter) {
    return splitToStrings(readStringAttribute(parent, attriSet, attriId), splitter);
  }

  @SuppressWarnings("unchecked")
  public static Enum[] splitToEnums(String target, TextSplitter splitter, Class enumClass) {
    Enum[] result = null;
    if (!TextUtils.isEmpty(target)) {
      if (splitter == null) {
        Enum[] singleEnum = (Enum[]) Array.newInstance(enumClass, 1);
        singleEnum[0] = Enum.valueOf(enumClass, target);
        if (singleEnum[0] != null) {
          result = singleEnum;
        }
      } else {
        ArrayList<Enum> collector = new ArrayList<Enum>();
        for (String value : splitter.split(target)) {
          Enum parsedEnum = TextUtils.isEmpty(value) ? null : Enum.valueOf(enumClass, value);
          collector.add(parsedEnum);
        }
        // Empty cell is null, remove trailing null element.
        removeTrailingItems(collector, null);
        if (!collector.isEmpty()) {
          Enum[] enumArray = (Enum[]) Array.newInstance(enumClass, collector.size());
          result = collector.toArray(enumArray);
        }
      }
    }
    return result;
  }

  /**
   * Each cell goes through KeyCodes.getKeyCode; without a splitter the single code is returned
   * even when it is 0.
   */
  public static int[] splitToIntArray(String target, TextSplitter splitter) {
    int[] result = null;
    if (!TextUtils.isEmpty(target)) {
      if (splitter == null) {
        result = new int[] { KeyCodes.getKeyCode(target) };
      } else {
        ArrayList<Integer> collector = new ArrayList<>();
        for (String value : splitter.split(target)) {
          collector.add(KeyCodes.getKeyCode(value));
        }
        // No valid code is 0, remove all trailing zeros.
        removeTrailingItems(collector, Integer.valueOf(0));
        if (!collector.isEmpty()) {
          result = IntArrays.toIntArray(collector);
        }
      }
    }
    return result;
  }

  public static int[] readIntArrayAttribute(Context parent, AttributeSet attriSet, int attriId,
      TextSplitter splitter) {
    return splitToIntArray(readStringAttribute(parent, attriSet, attriId), splitter);
  }

  /**
   * Turns resource names into ids through ResourceLookup.getIdentifier with a null second
   * argument; a null context or empty string gives null.
   */
  public static int[] resolveIntArray(Context context, String xml, TextSplitter splitter) {
    if (context == null || TextUtils.isEmpty(xml)) {
      return null;
    } else {
      if (splitter == null) {
        int value = TextUtils.isEmpty(xml)
            ? 0 : ResourceLookup.getInstance(context).getIdentifier(xml, null);
        return new int[] {value};
      } else {
        ArrayList<Integer> result = new ArrayList<Integer>();

        for (String v : splitter.split(xml)) {
          int value = TextUtils.isEmpty(xml)
              ? 0 : ResourceLookup.getInstance(context).getIdentifier(v, null);
          result.add(value);
        }
        // No valid code is 0.
        removeTrailingItems(result, Integer.valueOf(0));
        // Trailing zero ids are dropped as in splitToIntArray, and an empty list gives null rather
        // than an empty array.
        return result.isEmpty() ? null : IntArrays.toIntArray(result);
      }
    }
  }

  /**
   * A direct resource reference yields a one-element array holding the theme-resolved id;
   * otherwise the attribute text is read and resolved name by name through resolveIntArray.
   */
  public static int[] readResourceIntArrayAttribute(Context parent, AttributeSet attriSet,
      int attriId, TextSplitter splitter) {
    int attriteValue = attriSet.getAttributeResourceValue(attriId, 0);
    if (attriteValue == 0) {
      String stringValue = readStringAttribute(parent, attriSet, attriId);
      return resolveIntArray(parent, stringValue, splitter);
    } else {
      final int value = resolveResourceReference(parent, attriteValue);
      return new int[] {value};
    }
  }

  /**
   * Pops from the end while the last element is the same object as itemToRemove, stopping at the
   * first that differs; only identity is checked, never equals.
   */
  public static void removeTrailingItems(ArrayList<?> list, Object itemToRemove) {
    while (list.size() > 0) {
      Object last = list.get(list.size() - 1);
      if (last == itemToRemove) {
        list.remove(list.size() - 1);
      } else {
        break;
      }
    }
  }

  /**
   * Input that is null, shorter than 3 or not starting with U+ is returned as is.
   */
  public static String decodeUnicodeString(String input) {
    if (input == null || input.length() < 3 || !input.startsWith("U+")) {
      return input;
    } else if (input.length() < 8) {
      int codePoint = parseHexCodePoint(input.substring(2));
      if (codePoint != -1) {
        return new String(Character.toChars(codePoint));
      } else {
        // Not a valid unicode string, so return the original string
        return input;
      }
    } else {
      // Longer input is cut at each following U+ and every piece is parsed: U+0041U+0042 cuts at
      // index 6, giving 65 and 66, so AB; any invalid piece returns the whole input unchanged.
      StringBuilder builder = new StringBuilder();
      int startIdx = 0;

      while (startIdx < input.length()) {
        // Searching from startIdx + 2 skips the current prefix so it is not found again.
        int nextUnicodePrefixIdx = input.indexOf("U+", startIdx + 2);
        if (nextUnicodePrefixIdx == -1) {
          nextUnicodePrefixIdx = input.length();
        }

        final int codePoint = parseHexCodePoint(input.substring(startIdx + 2,
            nextUnicodePrefixIdx));
        if (codePoint == -1) {
          // Not a valid unicode string, so return the original string
          return input;
        }
        builder.appendCodePoint(codePoint);
        startIdx = nextUnicodePrefixIdx;
      }
      return builder.toString();
    }
  }

  /**
   * Returns -1 for null, too-short or non-U+ text, otherwise the parsed code point or -1 if it is
   * invalid.
   */
  public static int parseUnicodeCodePoint(String mainText) {
    if (mainText == null || mainText.length() < 3 || !mainText.startsWith("U+")) {
      return -1;
    }
    return parseHexCodePoint(mainText.substring(2));
  }

  /**
   * -1 is never a valid code point, so it unambiguously marks both unparsable hex and values
   * outside 0 to 0x10FFFF.
   */
  private static int parseHexCodePoint(String hex) {
    try {
      final int codePoint = Integer.parseInt(hex, 16);
      if (Character.isValidCodePoint(codePoint)) {
        return codePoint;
      } else {
        return -1;
      }
    } catch (NumberFormatException e) {
      return -1;
    }
  }

  /**
   * Decodes each element in place; a null or empty array is left alone.
   */
  public static void decodeUnicodeStrings(String[] input) {
    if (input == null || input.length == 0) {
      return;
    }
    for (int i = 0; i < input.length; i++) {
      input[i] = decodeUnicodeString(input[i]);
    }
  }

  /**
   * Any RuntimeException from Theme.resolveAttribute becomes false, so each resolver then falls
   * back to plain Resources.
   */
  private static boolean resolveThemeAttribute(Resources.Theme theme, int attrId, TypedValue value,
      boolean resolveRefs) {
    try {
      return theme.resolveAttribute(attrId, value, resolveRefs);
    } catch (RuntimeException e) {
      // A failing theme lookup is treated as unresolved.
      return false;
    }
  }
}
