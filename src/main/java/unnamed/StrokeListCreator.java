/*
 * Android Parcelable.Creator for StrokeList: reads one from a Parcel through its Parcel
 * constructor and allocates typed StrokeList arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.libraries.handwriting.base.StrokeList;

public final class StrokeListCreator implements Parcelable.Creator {

    public StrokeList readFromParcel(Parcel source) {
        return new StrokeList(source);
    }

    public StrokeList[] createArray(int size) {
        return new StrokeList[size];
    }

    /**
     * Interface methods delegate to the typed methods above.
     */
    public Object createFromParcel(Parcel source) {
        return readFromParcel(source);
    }

    public Object[] newArray(int size) {
        return createArray(size);
    }

}
