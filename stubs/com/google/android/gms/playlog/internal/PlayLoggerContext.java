/*
 * Stand-in for Google Play services' PlayLoggerContext (Play services cannot be had here): who logs
 * an event, package, version, log source, upload account, logging id, source name, anonymity and
 * event code, carried in the event's parcel. Nothing leaves the machine.
 */
package com.google.android.gms.playlog.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * Who logs an event. Equal field values make equal contexts.
 */
public final class PlayLoggerContext implements Parcelable {
  public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
    @Override
    public Object createFromParcel(Parcel source) {
      return new PlayLoggerContext(source.readString(), source.readInt(), source.readInt(),
          source.readString(), source.readString(), source.readString(), source.readInt() != 0,
          source.readInt());
    }

    @Override
    public Object[] newArray(int size) {
      return new PlayLoggerContext[size];
    }
  };

  public final String packageName;
  public final int packageVersionCode;
  public final int logSource;
  public final String uploadAccountName;
  public final String loggingId;
  public final String logSourceName;
  public final boolean isAnonymous;
  public final int eventCode;

  public PlayLoggerContext(String packageName, int packageVersionCode, int logSource,
      String uploadAccountName, String loggingId, String logSourceName, boolean isAnonymous,
      int eventCode) {
    this.packageName = packageName;
    this.packageVersionCode = packageVersionCode;
    this.logSource = logSource;
    this.uploadAccountName = uploadAccountName;
    this.loggingId = loggingId;
    this.logSourceName = logSourceName;
    this.isAnonymous = isAnonymous;
    this.eventCode = eventCode;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writes the fields in declaration order, which CREATOR reads back.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(packageName);
    dest.writeInt(packageVersionCode);
    dest.writeInt(logSource);
    dest.writeString(uploadAccountName);
    dest.writeString(loggingId);
    dest.writeString(logSourceName);
    dest.writeInt(isAnonymous ? 1 : 0);
    dest.writeInt(eventCode);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof PlayLoggerContext)) {
      return false;
    }
    PlayLoggerContext other = (PlayLoggerContext) o;
    return Arrays.equals(fields(), other.fields());
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(fields());
  }

  private Object[] fields() {
    return new Object[] {packageName, packageVersionCode, logSource, uploadAccountName, loggingId,
        logSourceName, isAnonymous, eventCode};
  }

  @Override
  public String toString() {
    return "PlayLoggerContext[package=" + packageName + ", packageVersionCode="
        + packageVersionCode + ", logSource=" + logSource + ", uploadAccount=" + uploadAccountName
        + ", loggingId=" + loggingId + ", logSourceName=" + logSourceName + ", isAnonymous="
        + isAnonymous + ", eventCode=" + eventCode + "]";
  }
}
