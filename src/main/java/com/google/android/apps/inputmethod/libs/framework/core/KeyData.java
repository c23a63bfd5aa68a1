/*
 * Represents one key stroke as a key code, a display-mode intention and an optional payload, with
 * value-based equality and parcel support. Instances never change after construction, since every
 * field is final. Equality compares all three parts, and the hash is taken from a string built
 * from the same three parts.
 */
package com.google.android.apps.inputmethod.libs.framework.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.ParcelUtil;

import unnamed.DebugFlags;
import unnamed.DisplayMode;
import unnamed.KeyDataCreator;
import unnamed.ToStringHelper;

public class KeyData implements Parcelable {

    /**
     * The intended display mode context for this key stroke.
     */
    public final DisplayMode intention;

    /**
     * The key code that this KeyData represents.
     */
    public final int keyCode;

    /**
     * An optional data payload; may be null.
     */
    public final Object data;

    /**
     * Creates a new {@link KeyData}.
     */
    public KeyData(int keyCode, DisplayMode intention, Object data) {
        this.keyCode = keyCode;
        this.intention = intention;
        this.data = data;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object instanceof KeyData) {
            KeyData other = (KeyData) object;
            // The intention is compared by reference, while the payload uses equals(), and two
            // null payloads count as equal.
            return ((this.keyCode == other.keyCode)
                    && (this.intention == other.intention)
                    && ((this.data == null) ? (other.data == null) : this.data.equals(other.data)));
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // The hash is taken from the concatenated text, so keyCode 29 with data "a" and a null
        // intention hashes the string "29a".
        String code = new StringBuilder().append(keyCode)
                .append((data == null) ? "" : data.toString())
                .append((intention == null) ? "" : intention.toString()).toString();
        return code.hashCode();
    }

    public static final Parcelable.Creator CREATOR = new KeyDataCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(keyCode);
        ParcelUtil.writeEnum(parcel, intention);
        // Only a CharSequence payload is written, and it is converted to a String; any other
        // payload is written as null.
        parcel.writeString((data instanceof CharSequence) ? String.valueOf(data) : null);
    }

    @Override
    public String toString() {
        // The field-by-field form is produced only when the detailed-strings debug flag is on.
        if (DebugFlags.DETAILED_STRINGS) {
            return ToStringHelper.of(KeyData.this.getClass())
                    .add("intention", this.intention)
                    .add("keyCode", this.keyCode)
                    .add("data", this.data).toString();
        } else {
            return super.toString();
        }
    }
}
