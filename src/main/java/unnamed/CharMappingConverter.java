package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.IStringConverter;

/**
 * Maps the stroke letters h, s, p, n and z to the corresponding CJK stroke
 * characters; other characters are kept.
 */
final public class CharMappingConverter implements IStringConverter {
  /**
   * Shared buffer reused on every call, so concurrent calls on one instance would mix their
   * output.
   */
  private final StringBuilder buffer = new StringBuilder();
  @Override
  public String convert(String src) {
    buffer.setLength(0);
    for (int i = 0, size = src.length(); i < size; ++i) {
      final int index = SRC_CHARS.indexOf(src.charAt(i));
      buffer.append(index < 0 ? src.charAt(i) : DEST_CHARS
          .charAt(index));
    }
    return buffer.toString();
  }
  /**
   * Position i here maps to position i in DEST_CHARS; both strings must keep equal length and
   * order. Only lowercase letters match.
   */
  private static final String SRC_CHARS = "hspnz";
  private static final String DEST_CHARS = "\u4e00\u4e28\u4e3f\u4e36\u4e5b";
}
