package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.IStringConverter;

/**
 * A String converter which always convert a string in to "".
 */
public final class EmptyStringConverter2 implements IStringConverter {
  @Override
  public String convert(String src) {
    return "";
  }
}
