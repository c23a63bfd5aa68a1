/*
 * Looks up TypedValue entries by integer id in a SparseArray and converts them to booleans or
 * strings, returning the caller's default when the id has no entry.
 */
package unnamed;

import android.util.SparseArray;
import android.util.TypedValue;

public final class ResourceValues
{
  /**
   * Has no map, so every lookup returns the default.
   */
  public static final ResourceValues EMPTY = new ResourceValues(null);
  private final SparseArray values;

  ResourceValues(SparseArray values)
  {
    this.values = values;
  }

  public boolean getBoolean(int id, boolean defaultValue)
  {
    TypedValue value = getValue(id);
    if (value != null)
    {
      // Any non-zero data counts as true.
      if (value.type == TypedValue.TYPE_INT_BOOLEAN) {
        return value.data != 0;
      }
      // Only "true", in any case, gives true.
      if (value.type == TypedValue.TYPE_STRING) {
        return Boolean.parseBoolean(value.string.toString());
      }
      // Values of any other type are rejected rather than coerced.
      throw new IllegalArgumentException(String.valueOf(value.toString()).concat(" not a boolean"));
    }
    return defaultValue;
  }

  public CharSequence getString(int id, String defaultValue)
  {
    TypedValue value = getValue(id);
    // Type 3 is TypedValue.TYPE_STRING. Other types are still converted below; debug builds only
    // log the conversion.
    if ((DebugFlags.DEBUG) && (value != null) && (value.type != 3)) {
      Logger.d("Converting non-string value %s to string.", value.toString());
    }
    if (value != null) {
      return value.coerceToString();
    }
    return defaultValue;
  }

  TypedValue getValue(int id)
  {
    // Null when the map is absent or holds nothing for id.
    return this.values != null ? (TypedValue)this.values.get(id) : null;
  }
}
