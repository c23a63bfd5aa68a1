/*
 * Android Parcelable.Creator for RecognitionResult: reads one from a Parcel through its Parcel
 * constructor and allocates typed arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.libraries.handwriting.base.RecognitionResult;

public final class RecognitionResultCreator implements Parcelable.Creator {

    public RecognitionResult readFromParcel(Parcel source) {
        return new RecognitionResult(source);
    }

    public RecognitionResult[] createArray(int size) {
        return new RecognitionResult[size];
    }

    /**
     * Interface entry point; returns the typed result as Object.
     */
    public Object createFromParcel(Parcel source) {
        return readFromParcel(source);
    }

    public Object[] newArray(int size) {
        return createArray(size);
    }

}
