/*
 * Holds one log event for transfer across a Parcel: a version code, a logger context, a raw
 * payload, optional test codes and three extension objects. equals and hashCode cover all seven
 * fields, comparing and hashing the two arrays by content so equal events hash alike.
 * writeToParcel writes only the version, context, payload and test codes, each under a numbered
 * field id; the extension objects are not written. The first constructor takes a payload and
 * leaves the extensions null; the second fixes the version at 1, takes the extensions and leaves
 * payload null.
 */
package com.google.android.gms.clearcut;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.playlog.internal.PlayLoggerContext;

import java.util.Arrays;
import java.util.List;

import unnamed.ClearcutLogEvent;
import unnamed.ExtensionBytes;
import unnamed.ListJoiner;
import unnamed.LogEventParcelableCreator;
import unnamed.ObjectUtils;
import unnamed.SafeParcelWriter;

public class LogEventParcelable
  implements SafeParcelable
{
  /**
   * Android looks up this static CREATOR field to rebuild instances from a Parcel.
   */
  public static final LogEventParcelableCreator CREATOR = new LogEventParcelableCreator();
  private int versionCode;
  private PlayLoggerContext logContext;

  public byte[] payload;

  private int[] testCodes;
  public final ClearcutLogEvent extension;
  public final ExtensionBytes metric;
  public final ExtensionBytes experiment;

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public boolean equals(Object obj)
  {
    boolean same = true;
    if (this != obj)
    {
      if (obj instanceof LogEventParcelable)
      {
        LogEventParcelable other = (LogEventParcelable)obj;
        if ((this.versionCode != other.versionCode) || (!ObjectUtils.equal(this.logContext, other.logContext)) || (!Arrays.equals(this.payload, other.payload)) || (!Arrays.equals(this.testCodes, other.testCodes)) || (!ObjectUtils.equal(this.extension, other.extension)) || (!ObjectUtils.equal(this.metric, other.metric)) || (!ObjectUtils.equal(this.experiment, other.experiment)))
          same = false;
      }
      else
        same = false;
    }
    return same;
  }

  @Override
  public int hashCode()
  {
    Object[] fields = new Object[7];
    fields[0] = Integer.valueOf(this.versionCode);
    fields[1] = this.logContext;
    // Hashing the array's contents rather than its identity keeps hashCode consistent with the
    // Arrays.equals test in equals.
    fields[2] = Integer.valueOf(Arrays.hashCode(this.payload));
    fields[3] = Integer.valueOf(Arrays.hashCode(this.testCodes));
    fields[4] = this.extension;
    fields[5] = this.metric;
    fields[6] = this.experiment;
    return Arrays.hashCode(fields);
  }

  @Override
  public String toString()
  {
    String testCodesText = null;
    StringBuilder builder = new StringBuilder("LogEventParcelable[").append(this.versionCode).append(", ").append(this.logContext).append(", ")
        .append(this.payload == null ? null : new String(this.payload)).append(", ");
    if (this.testCodes != null)
    {
      ListJoiner joiner = new ListJoiner(", ");
      List testCodesList = Arrays.asList(new int[][] { this.testCodes });
      testCodesText = joiner.join(new StringBuilder(), testCodesList).toString();
    }
    return builder.append(testCodesText).append(", ").append(this.extension).append(", ").append(this.metric).append(", ").append(this.experiment).append("]")
        .toString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    // Fields 1 to 4 are nested inside this outer block, which the final finishVariableData call
    // closes.
    int headerStart = SafeParcelWriter.beginVariableData(dest, 20293);
    SafeParcelWriter.writeInt(dest, 1, this.versionCode);
    SafeParcelWriter.writeParcelable(dest, 2, this.logContext, flags, false);
    SafeParcelWriter.writeByteArray(dest, 3, this.payload, false);
    // Field 4 is only written when test codes are present.
    if (this.testCodes != null)
    {
      int testCodesStart = SafeParcelWriter.beginVariableData(dest, 4);
      dest.writeIntArray(this.testCodes);
      SafeParcelWriter.finishVariableData(dest, testCodesStart);
    }
    SafeParcelWriter.finishVariableData(dest, headerStart);
  }

  public LogEventParcelable(int versionCode, PlayLoggerContext logContext, byte[] payload, int[] testCodes)
  {
    this.versionCode = versionCode;
    this.logContext = logContext;
    this.payload = payload;
    this.testCodes = testCodes;
    this.extension = null;
    this.metric = null;
    this.experiment = null;
  }

  public LogEventParcelable(PlayLoggerContext logContext, ClearcutLogEvent extension, ExtensionBytes metric, ExtensionBytes experiment, int[] testCodes)
  {
    // The payload field is never assigned here, so it stays null.
    this.versionCode = 1;
    this.logContext = logContext;
    this.extension = extension;
    this.metric = metric;
    this.experiment = experiment;
    this.testCodes = testCodes;
  }
}
