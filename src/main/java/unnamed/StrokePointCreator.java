/*
 * Android Parcelable.Creator for Stroke$Point: reads one point from a Parcel through its Parcel
 * constructor and allocates typed point arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.libraries.handwriting.base.Stroke$Point;

public final class StrokePointCreator implements Parcelable.Creator {

    public Stroke$Point readFromParcel(Parcel source) {
        return new Stroke$Point(source);
    }

    public Stroke$Point[] createArray(int size) {
        return new Stroke$Point[size];
    }

    /**
     * Interface methods delegate to the typed methods above, returning Object.
     */
    public Object createFromParcel(Parcel source) {
        return readFromParcel(source);
    }

    public Object[] newArray(int size) {
        return createArray(size);
    }

}
