package unnamed;

import android.util.SparseArray;
import android.util.TypedValue;

/**
 * A read-only view of TypedValues keyed by int. EMPTY has no map, so every lookup on it returns
 * the caller's default.
 */
public final class ResourceValues
{
  public static final ResourceValues EMPTY = new ResourceValues(null);
  private final SparseArray values;

  ResourceValues(SparseArray paramSparseArray)
  {
    this.values = paramSparseArray;
  }

  public boolean getBoolean(int paramInt, boolean paramBoolean)
  {
    TypedValue localTypedValue = getValue(paramInt);
    if (localTypedValue != null)
    {
      // Any non-zero data counts as true.
      if (localTypedValue.type == TypedValue.TYPE_INT_BOOLEAN) {
        return localTypedValue.data != 0;
      }
      // Only "true", in any case, gives true.
      if (localTypedValue.type == TypedValue.TYPE_STRING) {
        return Boolean.parseBoolean(localTypedValue.string.toString());
      }
      // Other types throw instead of falling back to the default.
      throw new IllegalArgumentException(String.valueOf(localTypedValue.toString()).concat(" not a boolean"));
    }
    return paramBoolean;
  }

  public CharSequence getString(int paramInt, String paramString)
  {
    TypedValue localTypedValue = getValue(paramInt);
    // The log line appears only in debug builds; the value is converted in every case.
    if ((DebugFlags.DEBUG) && (localTypedValue != null) && (localTypedValue.type != 3)) {
      Logger.d("Converting non-string value %s to string.", localTypedValue.toString());
    }
    if (localTypedValue != null) {
      return localTypedValue.coerceToString();
    }
    return paramString;
  }

  TypedValue getValue(int paramInt)
  {
    return this.values != null ? (TypedValue)this.values.get(paramInt) : null;
  }
}
