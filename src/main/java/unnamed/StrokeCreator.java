/*
 * Android Parcelable.Creator for Stroke: reads one from a Parcel through its Parcel constructor
 * and allocates typed Stroke arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.libraries.handwriting.base.Stroke;

public final class StrokeCreator implements Parcelable.Creator {

    public Stroke readFromParcel(Parcel source) {
        return new Stroke(source);
    }

    public Stroke[] createArray(int size) {
        return new Stroke[size];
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
