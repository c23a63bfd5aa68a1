/*
 * Reads a LogEventParcelable from a Parcel written as a sized block of tagged fields. readLogEvent
 * walks field headers until the block end, filling the version, logger context, source extension
 * and test codes by field id, then builds the event. The Parcelable.Creator methods delegate to
 * it.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.clearcut.LogEventParcelable;
import com.google.android.gms.playlog.internal.PlayLoggerContext;

public final class LogEventParcelableCreator implements Parcelable.Creator {

    public LogEventParcelable readLogEvent(Parcel parcel) {
        // Position at which this object's fields end.
        int dataEnd = ParcelReader.readSize(parcel);
        int logEventVersion = 0;
        PlayLoggerContext logEventContext = null;
        byte[] sourceExtension = null;
        int[] testCodes = null;
        while (parcel.dataPosition() < dataEnd) {
            int field = parcel.readInt();
            // Only the low 16 bits name the field, so a header of 0x00080003 selects field 3.
            switch (0xffff & field) {
                case 1:
                    logEventVersion = ParcelReader.readIntValue(parcel, field);
                    break;
                case 2:
                    logEventContext = (PlayLoggerContext) ParcelReader.readParcelable(parcel, field,
                                                                                      PlayLoggerContext.CREATOR);
                    break;
                case 3:
                    sourceExtension = ParcelReader.readByteArray(parcel, field);
                    break;
                case 4:
                    int dataStart = ParcelReader.readNestedSize(parcel, field);
                    int pos = parcel.dataPosition();
                    // A zero-length field yields null rather than an empty array.
                    if (dataStart == 0) { testCodes = null; }
                    else {
                        testCodes = parcel.createIntArray();
                        // Jumps to the declared end of the field, skipping any bytes the array
                        // read left behind.
                        parcel.setDataPosition(dataStart + pos);
                    }
                    break;
                default:
                    // Unknown field ids are skipped instead of failing.
                    ParcelReader.skipField(parcel, field);
            }
        }
        // Reading past the block end means a field size was wrong.
        if (parcel.dataPosition() != dataEnd) {
            throw new ParcelOverreadException("Overread allowed size end=" + dataEnd, parcel);
        }
        return new LogEventParcelable(logEventVersion, logEventContext, sourceExtension, testCodes);
    }

    public LogEventParcelable[] newLogEventArray(int size) {
        return new LogEventParcelable[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readLogEvent(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newLogEventArray(i);
    }
}
