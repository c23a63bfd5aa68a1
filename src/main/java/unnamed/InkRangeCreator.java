/*
 * Android Parcelable.Creator that rebuilds RecognitionResult$InkRange objects from a Parcel
 * through their Parcel constructor and allocates typed arrays of them.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.libraries.handwriting.base.RecognitionResult$InkRange;

public final class InkRangeCreator implements Parcelable.Creator {

    public RecognitionResult$InkRange readFromParcel(Parcel source) {
        return new RecognitionResult$InkRange(source);
    }

    public RecognitionResult$InkRange[] createArray(int size) {
        return new RecognitionResult$InkRange[size];
    }

    /**
     * Raw Creator interface methods; each delegates to its typed counterpart.
     */
    public Object createFromParcel(Parcel source) {
        return readFromParcel(source);
    }

    public Object[] newArray(int size) {
        return createArray(size);
    }

}
