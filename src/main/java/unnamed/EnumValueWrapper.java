package unnamed;

import android.content.Context;

/**
 * A {@link ValueWrapper} specialization class used only for {@link Enum}.
 * An implementation of {@link #parseEnum(String)} is also provided.
 * All derivative classes can parse the given string to enum using the method.
 */
public final class EnumValueWrapper extends ValueWrapper {
  private Class enumClass;

  public EnumValueWrapper(Class enumClass) {
    // With this constructor the default stays null until setDefault or setDefaultValue supplies
    // one.
    super(null);
    if (enumClass == null) {
      throw new NullPointerException("Enum class cannot be null.");
    }
    this.enumClass = enumClass;
  }

  public EnumValueWrapper(Enum defaultValue) {
    super(defaultValue);
    if (defaultValue == null) {
      throw new NullPointerException("Default value cannot be null.");
    }
    // getDeclaringClass gives the enum type even for constants with their own bodies, whose
    // getClass is an anonymous subclass.
    enumClass = defaultValue.getDeclaringClass();
  }

  @Override
  protected Object parseValue(Context context, String userData, TextSplitter splitter) {
    return parseEnum(userData);
  }

  protected Enum parseEnum(String keyText) {
    return EnumParser.parseEnumClass(keyText, enumClass);
  }
}
