/*
 * Parcelable creator that rebuilds KeyboardViewDef objects from a Parcel through that class's
 * Parcel constructor and allocates typed arrays for unparceling. The raw interface methods
 * delegate to typed helpers that return KeyboardViewDef values. It keeps no state.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyboardViewDef;

public final class KeyboardViewDefCreator implements Parcelable.Creator {
    public KeyboardViewDefCreator() {
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return readViewDef(source);
    }

    public KeyboardViewDef readViewDef(Parcel source) {
        return new KeyboardViewDef(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newViewDefArray(size);
    }

    public KeyboardViewDef[] newViewDefArray(int size) {
        return new KeyboardViewDef[size];
    }
}
