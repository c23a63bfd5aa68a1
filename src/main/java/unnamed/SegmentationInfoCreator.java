/*
 * Android Parcelable.Creator for RecognitionResult$SegmentationInfo: createFromParcel builds one
 * through its Parcel constructor, and newArray gives a typed array.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.libraries.handwriting.base.RecognitionResult$SegmentationInfo;

public final class SegmentationInfoCreator implements Parcelable.Creator {

    public RecognitionResult$SegmentationInfo readFromParcel(Parcel source) {
        return new RecognitionResult$SegmentationInfo(source);
    }

    /**
     * A new array of size elements, all initially null.
     */
    public RecognitionResult$SegmentationInfo[] createArray(int size) {
        return new RecognitionResult$SegmentationInfo[size];
    }

    /**
     * Delegates to readFromParcel and returns the result as Object.
     */
    public Object createFromParcel(Parcel source) {
        return readFromParcel(source);
    }

    public Object[] newArray(int size) {
        return createArray(size);
    }

}
