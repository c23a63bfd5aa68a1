/*
 * Lets a Parcel be turned back into a map: createFromParcel passes the whole Parcel to the map's
 * own constructor, which reads its fields in the order it wrote them.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.apps.inputmethod.libs.framework.core.UnicodeRenderableManager$StringBooleanMap;

/**
 * Creates renderable-text maps from a Parcel through the map's parcel constructor.
 */
public final class StringBooleanMapCreator
    implements Parcelable.Creator<UnicodeRenderableManager$StringBooleanMap> {
  @Override
  public UnicodeRenderableManager$StringBooleanMap createFromParcel(Parcel source) {
    return new UnicodeRenderableManager$StringBooleanMap(source);
  }

  @Override
  public UnicodeRenderableManager$StringBooleanMap[] newArray(int size) {
    // Each slot starts as null.
    return new UnicodeRenderableManager$StringBooleanMap[size];
  }
}
