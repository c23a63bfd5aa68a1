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

/**
 * A parcelable log event. equals, hashCode and toString all cover the same seven fields.
 */
public class LogEventParcelable
  implements SafeParcelable
{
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
  public boolean equals(Object paramObject)
  {
    boolean bool = true;
    if (this != paramObject)
    {
      if (paramObject instanceof LogEventParcelable)
      {
        LogEventParcelable localLogEventParcelable = (LogEventParcelable)paramObject;
        // Arrays are compared by content, and the other fields through ObjectUtils.equal.
        if ((this.versionCode != localLogEventParcelable.versionCode) || (!ObjectUtils.equal(this.logContext, localLogEventParcelable.logContext)) || (!Arrays.equals(this.payload, localLogEventParcelable.payload)) || (!Arrays.equals(this.testCodes, localLogEventParcelable.testCodes)) || (!ObjectUtils.equal(this.extension, localLogEventParcelable.extension)) || (!ObjectUtils.equal(this.metric, localLogEventParcelable.metric)) || (!ObjectUtils.equal(this.experiment, localLogEventParcelable.experiment)))
          bool = false;
      }
      else
        bool = false;
    }
    return bool;
  }

  @Override
  public int hashCode()
  {
    Object[] arrayOfObject = new Object[7];
    arrayOfObject[0] = Integer.valueOf(this.versionCode);
    arrayOfObject[1] = this.logContext;
    arrayOfObject[2] = Integer.valueOf(Arrays.hashCode(this.payload));
    arrayOfObject[3] = Integer.valueOf(Arrays.hashCode(this.testCodes));
    arrayOfObject[4] = this.extension;
    arrayOfObject[5] = this.metric;
    arrayOfObject[6] = this.experiment;
    return Arrays.hashCode(arrayOfObject);
  }

  @Override
  public String toString()
  {
    String str1 = null;
    StringBuilder localStringBuilder = new StringBuilder("LogEventParcelable[").append(this.versionCode).append(", ").append(this.logContext).append(", ")
        .append(this.payload == null ? null : new String(this.payload)).append(", ");
    if (this.testCodes != null)
    {
      ListJoiner localListJoiner = new ListJoiner(", ");
      List localList = Arrays.asList(new int[][] { this.testCodes });
      str1 = localListJoiner.join(new StringBuilder(), localList).toString();
    }
    // When testCodes is null, the literal "null" fills its slot.
    return localStringBuilder.append(str1).append(", ").append(this.extension).append(", ").append(this.metric).append(", ").append(this.experiment).append("]")
        .toString();
  }

  @Override
  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    // Opens the outer block. Every field below is written inside it, and it is closed last.
    int headerStart = SafeParcelWriter.beginVariableData(paramParcel, 20293);
    // Ids 1 to 4 tag each value in the parcel, so renumbering changes the format. extension,
    // metric and experiment are not written.
    SafeParcelWriter.writeInt(paramParcel, 1, this.versionCode);
    SafeParcelWriter.writeParcelable(paramParcel, 2, this.logContext, paramInt, false);
    SafeParcelWriter.writeByteArray(paramParcel, 3, this.payload, false);
    int[] localTestCodes = this.testCodes;
    // Field 4 is only written when test codes are present.
    if (localTestCodes != null)
    {
      // testCodes goes in its own block under id 4. writeIntArray stores the length, then the
      // ints.
      int testCodesStart = SafeParcelWriter.beginVariableData(paramParcel, 4);
      paramParcel.writeIntArray(localTestCodes);
      SafeParcelWriter.finishVariableData(paramParcel, testCodesStart);
    }
    SafeParcelWriter.finishVariableData(paramParcel, headerStart);
  }

  /**
   * This constructor leaves extension, metric and experiment null.
   */
  public LogEventParcelable(int paramInt, PlayLoggerContext paramPlayLoggerContext, byte[] paramArrayOfByte, int[] paramArrayOfInt)
  {
    this.versionCode = paramInt;
    this.logContext = paramPlayLoggerContext;
    this.payload = paramArrayOfByte;
    this.testCodes = paramArrayOfInt;
    this.extension = null;
    this.metric = null;
    this.experiment = null;
  }

  /**
   * This constructor fixes versionCode at 1 and leaves payload null.
   */
  public LogEventParcelable(PlayLoggerContext paramPlayLoggerContext, ClearcutLogEvent paramClearcutLogEvent, ExtensionBytes paramExtensionBytes1, ExtensionBytes paramExtensionBytes2, int[] paramArrayOfInt)
  {
    this.versionCode = 1;
    this.logContext = paramPlayLoggerContext;
    this.extension = paramClearcutLogEvent;
    this.metric = paramExtensionBytes1;
    this.experiment = paramExtensionBytes2;
    this.testCodes = paramArrayOfInt;
  }
}
