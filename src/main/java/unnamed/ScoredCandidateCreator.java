/*
 * Android Parcelable.Creator for ScoredCandidate: builds one from a Parcel through its Parcel
 * constructor and allocates typed arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.libraries.handwriting.base.ScoredCandidate;

public final class ScoredCandidateCreator implements Parcelable.Creator {

    public ScoredCandidate readFromParcel(Parcel source) {
        return new ScoredCandidate(source);
    }

    public ScoredCandidate[] createArray(int size) {
        return new ScoredCandidate[size];
    }

    public Object createFromParcel(Parcel source) {
        return readFromParcel(source);
    }

    /**
     * Returns a ScoredCandidate array of the requested size, with every slot null.
     */
    public Object[] newArray(int size) {
        return createArray(size);
    }

}
