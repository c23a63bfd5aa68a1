/*
 * Parcelable creator for KeyboardDef: createFromParcel and newArray delegate to public helpers
 * that build a KeyboardDef from the parcel or allocate a null-filled array.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyboardDef;

public final class KeyboardDefCreator implements Parcelable.Creator<KeyboardDef> {
  @Override
  public KeyboardDef createFromParcel(Parcel in) {
    return readKeyboardDef(in);
  }

  public KeyboardDef readKeyboardDef(Parcel in) {
    return new KeyboardDef(in);
  }

  @Override
  public KeyboardDef[] newArray(int size) {
    return createKeyboardDefArray(size);
  }

  public KeyboardDef[] createKeyboardDefArray(int size) {
    return new KeyboardDef[size];
  }
}
