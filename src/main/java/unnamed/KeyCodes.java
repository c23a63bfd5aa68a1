/*
 * Keeps a two-way registry between key names and integer key codes and uses it to turn names or
 * numeric strings into codes. The registry is filled once, in a static initializer, from the
 * public static final int fields of CustomKeyCodes and of KeyEvent. The other helpers answer small
 * questions: whether a flag bit is set, whether an id is one of a fixed set of special ids, what
 * display label the loaded key character map gives, and whether a typed character is in a Latin
 * Unicode block.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Locale;

public final class KeyCodes {
    /**
     * Maps name to code. Names are stored as written in the field, after the prefix is stripped,
     * while getKeyCode upper-cases its input before looking it up.
     */
    private static final HashMap keyCodesByName = new HashMap();
    /**
     * Maps code to name, the reverse of keyCodesByName. registerKeyCodes adds to both maps
     * together, so each accepted name has one code and each code has one name.
     */
    private static final SparseArray namesByKeyCode = new SparseArray();
    /**
     * Only getDisplayLabel reads this map. The device id passed to load depends on the API level.
     */
    private static final KeyCharacterMap keyCharacterMap = Build.VERSION.SDK_INT < 11 ? KeyCharacterMap.load(0) : KeyCharacterMap.load(-1);

    static {
        // The custom class is registered first. If a custom field and a KeyEvent field share a
        // name or a code, the custom entry is kept and the KeyEvent one is warned about. In strict
        // mode the exception escapes this initializer instead, and the class fails to load.
        registerKeyCodes(CustomKeyCodes.class, null);
        registerKeyCodes(KeyEvent.class, "KEYCODE_");
    }

    /**
     * Returns 0 for a null or empty name, and for any string that is neither a registered name nor
     * a number.
     */
    public static int getKeyCode(String keyName) {
        if (TextUtils.isEmpty(keyName)) {
            return 0;
        }
        String value = keyName.toUpperCase(Locale.US);
        Integer code = (Integer) keyCodesByName.get(value);
        // This also accepts the KeyEvent constant spelling. For example, "keycode_enter"
        // upper-cases to "KEYCODE_ENTER", misses, and is retried as "ENTER", the name registered
        // from KeyEvent.KEYCODE_ENTER.
        if (code == null && value.startsWith("KEYCODE_")) {
            code = (Integer) keyCodesByName.get(value.substring("KEYCODE_".length()));
        }
        if (code != null) {
            return code.intValue();
        }
        // Integer.decode accepts signed decimal, hex written with "0X" or "#", and octal with a
        // leading zero. For example, "0x1d" becomes "0X1D" and returns 29.
        try {
            return Integer.decode(value).intValue();
        } catch (NumberFormatException e) {
            String str = "Invalid key code: ";
            String valueOf = String.valueOf(value);
            Logger.error(valueOf.length() != 0 ? str.concat(valueOf) : new String(str));
            return 0;
        }
    }

    // Registers every public static final int field of the class, stripping the given name prefix.
    public static void registerKeyCodes(Class keyClass, String prefix) {
        // With a null or empty prefix, every qualifying field is kept under its full name.
        // Otherwise, fields without the prefix are skipped.
        boolean checkPrefix = !TextUtils.isEmpty(prefix);
        for (Field f : keyClass.getDeclaredFields()) {
            if (f.getType().equals(Integer.TYPE) && Modifier.isStatic(f.getModifiers()) && Modifier.isPublic(f.getModifiers()) && Modifier.isFinal(f.getModifiers())) {
                String name = f.getName();
                if (!checkPrefix || name.startsWith(prefix)) {
                    if (checkPrefix) {
                        name = name.substring(prefix.length());
                    }
                    // A repeated name is rejected before its value is read, so the first
                    // registration wins. Strict mode turns the warning into an
                    // IllegalArgumentException.
                    if (keyCodesByName.containsKey(name)) {
                        String js = String.format("Keycode with name \"%s\" already exists.", new Object[]{name});
                        if (DebugFlags.strictMode) {
                            throw new IllegalArgumentException(js);
                        }
                        Logger.warning(js);
                    } else {
                        int code;
                        try {
                            code = f.getInt(null);
                        } catch (IllegalArgumentException e) {
                            // A field whose value cannot be read is skipped without a message.
                            continue;
                        } catch (IllegalAccessException e2) {
                            continue;
                        }
                        // A code already taken by another name follows the same first-wins rule.
                        if (namesByKeyCode.indexOfKey(code) >= 0) {
                            String js = String.format("Key %s, code %d conflicts with %s.", new Object[]{name, Integer.valueOf(code), namesByKeyCode.get(code)});
                            if (DebugFlags.strictMode) {
                                throw new IllegalArgumentException(js);
                            }
                            Logger.warning(js);
                        } else {
                            keyCodesByName.put(name, Integer.valueOf(code));
                            namesByKeyCode.put(code, name);
                        }
                    }
                }
            }
        }
    }

    /**
     * Tests bit 0 only. For example, 3 and 1 give true, and 2 gives false.
     */
    public static boolean isFlagSet(int flags) {
        return (flags & 1) != 0;
    }

    public static boolean isSpecialKeyCode(int keyId) {
        return keyId == -10043 || keyId == -10009 || keyId == CustomKeyCodes.COMMIT_TEXT;
    }

    public static char getDisplayLabel(int keyId) {
        return keyCharacterMap.getDisplayLabel(keyId);
    }

    public static boolean isLatinKey(KeyEvent event) {
        // Masking with Integer.MAX_VALUE clears bit 31, which getUnicodeChar sets
        // (KeyCharacterMap.COMBINING_ACCENT) for a dead key, so the accent's own code point is
        // checked. A key with no character yields 0, which is in BASIC_LATIN, so it counts as
        // Latin.
        Character.UnicodeBlock block = Character.UnicodeBlock.of(event.getUnicodeChar() & Integer.MAX_VALUE);
        return block == Character.UnicodeBlock.BASIC_LATIN || block == Character.UnicodeBlock.LATIN_1_SUPPLEMENT || block == Character.UnicodeBlock.LATIN_EXTENDED_A || block == Character.UnicodeBlock.LATIN_EXTENDED_B || block == Character.UnicodeBlock.IPA_EXTENSIONS || block == Character.UnicodeBlock.SPACING_MODIFIER_LETTERS || block == Character.UnicodeBlock.COMBINING_DIACRITICAL_MARKS;
    }
}
