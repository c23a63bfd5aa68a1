package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;

/**
 * Simple Creator that creates soft key definitions from a Parcel.
 */
public final class SoftKeyDefCreator implements Parcelable.Creator<SoftKeyDef> {
    /** {@inheritDoc} */
    @Override
    public SoftKeyDef createFromParcel(Parcel source) {
      // Reading is delegated to the SoftKeyDef parcel constructor, which must read fields in the
      // order they were written.
      return new SoftKeyDef(source);
    }

    /** {@inheritDoc} */
    @Override
    public SoftKeyDef[] newArray(int size) {
      return new SoftKeyDef[size];
    }
}
