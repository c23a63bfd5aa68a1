/*
 * Stand-in for Google Play services' SafeParcelable (Play services cannot be had here): a parcelable
 * written with tagged fields (see unnamed.SafeParcelWriter). Nothing leaves the machine.
 */
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcelable;

/**
 * A parcelable whose fields are written tagged with ids.
 */
public interface SafeParcelable extends Parcelable {
}
