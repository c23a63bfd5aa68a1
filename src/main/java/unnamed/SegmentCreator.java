/*
 * Android Parcelable.Creator for RecognitionResult$Segment: createFromParcel builds one through
 * its Parcel constructor, and newArray gives a typed array.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.libraries.handwriting.base.RecognitionResult$Segment;

/**
 * Parcelable creator for segments.
 */
public final class SegmentCreator implements Parcelable.Creator {

    public RecognitionResult$Segment readFromParcel(Parcel source) {
        return new RecognitionResult$Segment(source);
    }

    /**
     * A new array of size elements, all initially null.
     */
    public RecognitionResult$Segment[] createArray(int size) {
        return new RecognitionResult$Segment[size];
    }

    /**
     * Delegates to readFromParcel and returns the segment as Object.
     */
    public Object createFromParcel(Parcel source) {
        return readFromParcel(source);
    }

    public Object[] newArray(int size) {
        return createArray(size);
    }

}
