package unnamed;

import android.os.Parcel;

/**
 * A tagged parcel (see {@link SafeParcelWriter}) that does not read as written: a field or the
 * object runs past its declared end, or the object header is missing.
 */
public class ParcelOverreadException extends RuntimeException {
  public ParcelOverreadException(String message, Parcel parcel) {
    super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
  }
}
