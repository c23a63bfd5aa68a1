package unnamed;

import java.util.Locale;

/**
 * Utility class providing methods for parsing Strings into Enum instances.
 */
public final class EnumParser {

    /**
     * Parse a String into an instance of Enum type as declared by the provided
     * defaultValues instance.
     *
     * @param value        Value to parse
     * @param defaultValue Instance of an enum.  Displays the type we'd like to parse into, and
     *                     provides the default value if parsing fails.
     * @return the enum instance if parsed, or provided default value
     */
    public static Enum parseEnum(String value, Enum defaultValue) {
        // The enum type is taken from the default, so it cannot be null.
        if (defaultValue == null) {
            throw new NullPointerException("Default value cannot be null.");
        }

        try {
            // Locale.US keeps the upper-casing the same on every device locale. A null value
            // throws here and silently yields the default. An unknown name is logged and also
            // yields the default.
            return Enum.valueOf(defaultValue.getDeclaringClass(), value.toUpperCase(Locale.US));
        } catch (NullPointerException e) {
            // If the name given is null then just use the default
        } catch (IllegalArgumentException e) {
            Logger.e(e.getMessage());
        }

        return defaultValue;
    }

    /**
     * Parse a String into an instance of the provided Enum class.
     *
     * @param value Enum name (as String)
     * @param cls   Class of the Enum to parse the string as
     * @return The Enum instance if parsed, or null if the name could not
     * be parsed into an enum instance  of the provided class
     */
    public static Enum parseEnumClass(String value, Class cls) {
        try {
            // A null value or a null class returns null without logging. Only unknown names are
            // logged.
            return Enum.valueOf(cls, value.toUpperCase(Locale.US));
        } catch (NullPointerException e) {
            //If the name given is null then just return null.
        } catch (IllegalArgumentException e) {
            Logger.e(e.getMessage());
        }

        return null;
    }
}
