/*
 * Parcelable creator for KeyboardViewDef.MotionEventHandlerInfo. createFromParcel builds an
 * instance through the class's Parcel constructor, and newArray allocates an array of that type,
 * each through a typed helper method. It keeps no state, so one instance can serve any number of
 * reads.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyboardViewDef;

public final class MotionEventHandlerInfoCreator implements Parcelable.Creator {
    public MotionEventHandlerInfoCreator() {
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return readMotionEventHandlerInfo(source);
    }

    public KeyboardViewDef.MotionEventHandlerInfo readMotionEventHandlerInfo(Parcel source) {
        return new KeyboardViewDef.MotionEventHandlerInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newMotionEventHandlerInfoArray(size);
    }

    public KeyboardViewDef.MotionEventHandlerInfo[] newMotionEventHandlerInfoArray(int size) {
        return new KeyboardViewDef.MotionEventHandlerInfo[size];
    }
}
