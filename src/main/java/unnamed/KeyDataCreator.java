package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.ParcelUtil;

/**
 * Creates key data from a Parcel, read in the order KeyData.writeToParcel writes it: the key code,
 * the intention, then the data text.
 */
public final class KeyDataCreator implements Parcelable.Creator<KeyData> {
  @Override
  public KeyData createFromParcel(Parcel source) {
    int keyCode = source.readInt();
    DisplayMode intention = (DisplayMode) ParcelUtil.readEnum(source, DisplayMode.values());
    String data = source.readString();
    return new KeyData(keyCode, intention, data);
  }

  @Override
  public KeyData[] newArray(int size) {
    return new KeyData[size];
  }
}
