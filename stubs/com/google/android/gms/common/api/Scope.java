/*
 * Stand-in for Google Play services' Scope (Play services cannot be had here): an OAuth scope an API
 * client asks for, compared by its name and carried in parcels. Nothing leaves the machine.
 */
package com.google.android.gms.common.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An OAuth scope, compared by its name.
 */
public final class Scope implements Parcelable {
  public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
    @Override
    public Object createFromParcel(Parcel source) {
      return new Scope(source.readString());
    }

    @Override
    public Object[] newArray(int size) {
      return new Scope[size];
    }
  };

  private final String scopeUri;

  public Scope(String scopeUri) {
    this.scopeUri = scopeUri;
  }

  @Override
  public boolean equals(Object o) {
    return this == o || (o instanceof Scope && scopeUri.equals(((Scope) o).scopeUri));
  }

  @Override
  public int hashCode() {
    return scopeUri.hashCode();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(scopeUri);
  }

  @Override
  public String toString() {
    return scopeUri;
  }
}
