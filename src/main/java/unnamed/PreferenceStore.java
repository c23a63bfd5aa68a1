/*
 * Wraps an application's default SharedPreferences in typed getters and setters that take either a
 * string key or a string resource id, and fills in defaults from resource arrays. Getters return
 * the caller's default, with a log entry, when the stored value has another type, and the id
 * getters do the same when the key resource is missing. Each setter opens its own editor and
 * commits with apply. Instances come from getInstance, which delegates to a
 * KeyBasedInstanceContainer that builds them with PreferenceStoreCreator.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.preference.PreferenceManager;

import com.google.android.apps.inputmethod.libs.framework.core.KeyBasedInstanceContainer;

public final class PreferenceStore {
    /**
     * Every getInstance call goes through this container. Its creator calls the package-private
     * constructor below.
     */
    private static final KeyBasedInstanceContainer instances = new KeyBasedInstanceContainer(new PreferenceStoreCreator());
    private final Resources resources;
    private final SharedPreferences sharedPreferences;

    public static PreferenceStore getInstance(Context context) {
        return (PreferenceStore) instances.getInstance(context);
    }

    PreferenceStore(Context context) {
        // The preferences file comes from the application context, or from the given context if
        // getApplicationContext returns null. Resources always come from the given context, so key
        // resource ids resolve against it.
        this(context.getResources(), PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext() != null ? context.getApplicationContext() : context));
    }

    private PreferenceStore(Resources resources, SharedPreferences sharedPreferences) {
        this.resources = resources;
        this.sharedPreferences = sharedPreferences;
    }

    /**
     * Returns a fresh editor on each call. Each put and remove method below applies its change on
     * its own, so a series of writes through them is not one atomic commit.
     */
    public SharedPreferences.Editor getEditor() {
        return this.sharedPreferences.edit();
    }

    public boolean containsKey(String key) {
        return this.sharedPreferences.contains(key);
    }

    /**
     * Returns false, not an exception, when resId names no string resource.
     */
    public boolean containsResKey(int resId) {
        boolean contains = false;
        try {
            contains = this.sharedPreferences.contains(this.resources.getString(resId));
        } catch (Resources.NotFoundException e) {
        }
        return contains;
    }

    public void removeKey(String key) {
        getEditor().remove(key).apply();
    }

    /**
     * SharedPreferences throws ClassCastException when the key holds another type; here that gives
     * defaultValue plus a warning. For example, a key stored with putInt and read with getBoolean
     * returns defaultValue.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        boolean value = defaultValue;
        try {
            value = this.sharedPreferences.getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            Logger.warning(e, "Preference %s is not a boolean value.", key);
        }
        return value;
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * Looks up the key from a string resource. An unknown id is logged at debug level and yields
     * defaultValue; a wrong stored type is handled by the string-key overload.
     */
    public boolean getBoolean(int keyId, boolean defaultValue) {
        boolean value = defaultValue;
        try {
            value = getBoolean(this.resources.getString(keyId), defaultValue);
        } catch (Resources.NotFoundException e) {
            Logger.debug("Failed to get preference key:", e);
        }
        return value;
    }

    public boolean getBoolean(int keyId) {
        return getBoolean(keyId, false);
    }

    public void putBoolean(String key, boolean value) {
        getEditor().putBoolean(key, value).apply();
    }

    /**
     * Unlike the getters, the id-based setters do not catch Resources.NotFoundException, so a bad
     * id throws to the caller.
     */
    public void putBoolean(int keyId, boolean value) {
        putBoolean(this.resources.getString(keyId), value);
    }

    public float getFloat(String key, float defaultValue) {
        float value = defaultValue;
        try {
            value = this.sharedPreferences.getFloat(key, defaultValue);
        } catch (ClassCastException e) {
            Logger.warning(e, "Preference %s is not a float value.", key);
        }
        return value;
    }

    public float getFloat(String key) {
        return getFloat(key, 0.0f);
    }

    public float getFloat(int keyId, float defaultValue) {
        float value = defaultValue;
        try {
            value = getFloat(this.resources.getString(keyId), defaultValue);
        } catch (Resources.NotFoundException e) {
            Logger.debug("Failed to get preference key:", e);
        }
        return value;
    }

    public void putFloat(String key, float value) {
        getEditor().putFloat(key, value).apply();
    }

    public void putFloat(int keyId, float value) {
        putFloat(this.resources.getString(keyId), value);
    }

    public int getInt(String key, int defaultValue) {
        int value = defaultValue;
        try {
            value = this.sharedPreferences.getInt(key, defaultValue);
        } catch (ClassCastException e) {
            Logger.warning(e, "Preference %s is not a int value.", key);
        }
        return value;
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(int keyId, int defaultValue) {
        int value = defaultValue;
        try {
            value = getInt(this.resources.getString(keyId), defaultValue);
        } catch (Resources.NotFoundException e) {
            Logger.debug("Failed to get preference key:", e);
        }
        return value;
    }

    public int getInt(int keyId) {
        return getInt(keyId, 0);
    }

    public void putInt(String key, int value) {
        getEditor().putInt(key, value).apply();
    }

    public void putInt(int keyId, int value) {
        putInt(this.resources.getString(keyId), value);
    }

    public long getLong(String key, long defaultValue) {
        long value = defaultValue;
        try {
            value = this.sharedPreferences.getLong(key, defaultValue);
        } catch (ClassCastException e) {
            Logger.warning(e, "Preference %s is not a long value.", key);
        }
        return value;
    }

    public long getLong(String key) {
        return getLong(key, 0);
    }

    public long getLong(int keyId, long defaultValue) {
        long value = defaultValue;
        try {
            value = getLong(this.resources.getString(keyId), defaultValue);
        } catch (Resources.NotFoundException e) {
            Logger.debug("Failed to get preference key:", e);
        }
        return value;
    }

    public long getLong(int keyId) {
        return getLong(keyId, 0);
    }

    public void putLong(String key, long value) {
        getEditor().putLong(key, value).apply();
    }

    public void putLong(int keyId, long value) {
        putLong(this.resources.getString(keyId), value);
    }

    public String getString(String key, String defaultValue) {
        String value = defaultValue;
        try {
            value = this.sharedPreferences.getString(key, defaultValue);
        } catch (ClassCastException e) {
            Logger.warning(e, "Preference %s is not a string value.", key);
        }
        return value;
    }

    /**
     * A missing key reads as the empty string, not null.
     */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(int keyId, String defaultValue) {
        String value = defaultValue;
        try {
            value = getString(this.resources.getString(keyId), defaultValue);
        } catch (Resources.NotFoundException e) {
            Logger.debug("Failed to get preference key:", e);
        }
        return value;
    }

    public String getString(int keyId) {
        return getString(keyId, "");
    }

    public void putString(String key, String value) {
        getEditor().putString(key, value).apply();
    }

    public void putString(int keyId, String value) {
        putString(this.resources.getString(keyId), value);
    }

    /**
     * Reads through getString(key), whose default is the empty string, so a missing key parses ""
     * and yields defaultValue. "42" gives 42, while "4.2" or " 42" throws NumberFormatException
     * and also gives defaultValue.
     */
    public int getIntFromString(String key, int defaultValue) {
        int value = defaultValue;
        try {
            value = Integer.valueOf(getString(key)).intValue();
        } catch (NumberFormatException e) {
        }
        return value;
    }

    /**
     * Unlike the other id-based getters, this one does not catch Resources.NotFoundException.
     */
    public int getIntFromString(int keyId, int defaultValue) {
        return getIntFromString(this.resources.getString(keyId), defaultValue);
    }

    /**
     * Follows the same scheme with Float.valueOf, which accepts forms such as "1.5", "-2" and
     * "1e3". Text that cannot be parsed gives defaultValue.
     */
    public float getFloatFromString(String key, float defaultValue) {
        float value = defaultValue;
        try {
            value = Float.valueOf(getString(key)).floatValue();
        } catch (NumberFormatException e) {
        }
        return value;
    }

    public float getFloatFromString(int keyId, float defaultValue) {
        return getFloatFromString(this.resources.getString(keyId), defaultValue);
    }

    public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        this.sharedPreferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        this.sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Returns true only when key equals the text of the string resource. An unknown resource id
     * gives false.
     */
    public boolean matchesResource(String key, int resourceId) {
        try {
            return key.equals(this.resources.getString(resourceId));
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }

    // The typed array holds pairs of (preference key, default value) resources.
    public void applyDefaultValues(int defaultPrefId) {
        // The typed array must be recycled after it is read, which is why recycle sits in the
        // finally block.
        TypedArray typedArray = this.resources.obtainTypedArray(defaultPrefId);
        try {
            int n = typedArray.length();
            // Stepping by two with the bound n - 1 reads only complete pairs. For n = 5, the pairs
            // at 0 and 2 are used and the last element is ignored.
            for (int i = 0; i < n - 1; i += 2) {
                int keyId = typedArray.getResourceId(i, 0);
                String keyType = this.resources.getResourceTypeName(keyId);
                if ("string".equals(keyType)) {
                    // Defaults only fill gaps: a key that already has a stored value of any type
                    // keeps it.
                    if (containsResKey(keyId)) {
                        if (DebugFlags.strictMode) {
                            Logger.debug("Preference %s already has value.", this.resources.getString(keyId));
                        }
                    } else {
                        int valueId = typedArray.getResourceId(i + 1, 0);
                        String valueType = this.resources.getResourceTypeName(valueId);
                        // Strict mode only adds a debug log of the value about to be written.
                        // Array values are logged joined with ";".
                        if (DebugFlags.strictMode) {
                            String transValue;
                            if ("array".equals(valueType)) {
                                StringBuilder builder = new StringBuilder();
                                for (String token : this.resources.getStringArray(valueId)) {
                                    builder.append(token).append(";");
                                }
                                transValue = builder.toString();
                            } else {
                                transValue = this.resources.getString(valueId);
                            }
                            Logger.debug("Apply default value %s to preference %s", transValue, this.resources.getString(keyId));
                        }
                        if ("bool".equals(valueType)) {
                            putBoolean(keyId, this.resources.getBoolean(valueId));
                        } else if ("integer".equals(valueType)) {
                            putInt(keyId, this.resources.getInteger(valueId));
                        } else if ("fraction".equals(valueType)) {
                            // Base and parent base are both 1, so a fraction of "50%" or "50%p" is
                            // stored as 0.5f.
                            putFloat(keyId, this.resources.getFraction(valueId, 1, 1));
                        } else if ("string".equals(valueType)) {
                            putString(keyId, this.resources.getString(valueId));
                        } else if ("array".equals(valueType)) {
                            // An array value is treated as a list of per-hardware strings rather
                            // than stored as a whole.
                            applyHardwareSpecificValue(keyId, valueId);
                        } else {
                            // A value of an unsupported type, or a key that is not a string, is
                            // logged with its index i and skipped. The remaining pairs are still
                            // processed.
                            Logger.error("Unsupported preference value type: %s, at:%d", valueType, Integer.valueOf(i));
                        }
                    }
                } else {
                    Logger.error("Invalid preference key type: %s, at:%d", keyType, Integer.valueOf(i));
                }
            }
        } finally {
            typedArray.recycle();
        }
    }

    // Array entries have the form "<hardware>,<value>"; the first entry matching this device is stored.
    private void applyHardwareSpecificValue(int keyId, int valueId) {
        String[] values = this.resources.getStringArray(valueId);
        // The trailing comma keeps a hardware name from matching a longer one. For hardware "abc",
        // the entry "abc,3" stores "3", but "abcd,5" does not match.
        String hwPrefix = String.valueOf(Build.HARDWARE).concat(",");
        int prefixLen = hwPrefix.length();
        for (String v : values) {
            if (v.startsWith(hwPrefix)) {
                // The value is always stored as a string, whatever it looks like. If no entry
                // matches, nothing is written and the key stays unset.
                putString(keyId, v.substring(prefixLen));
                return;
            }
        }
    }
}
