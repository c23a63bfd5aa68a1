package unnamed;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.Adler32;

/**
 * Stores one Parcelable per private file through the given creator. Every read failure, including
 * a missing file or bad checksum, gives null instead of throwing.
 */
public final class ParcelableFileCache extends ContentCache {
    private final Parcelable.Creator creator;

    @Override
    protected final boolean writeEntry(Context context, String str, Object obj) {
        return saveParcelable(context, str, (Parcelable) obj);
    }

    @Override
    protected final Object readEntry(Context context, String str) {
        return loadParcelable(context, str);
    }

    public ParcelableFileCache(Parcelable.Creator creator) {
        this.creator = creator;
    }

    // The file holds an Adler-32 checksum followed by the marshalled parcel bytes.
    public final Parcelable loadParcelable(Context context, String str) {
        DataInputStream dataInputStream = null;
        long readLong;
        byte[] bArr;
        try {
            FileInputStream openFileInput = context.openFileInput(str);
            dataInputStream = new DataInputStream(openFileInput);
            readLong = dataInputStream.readLong();
            // The payload is the file size minus the 8-byte checksum; a 108-byte file gives a
            // 100-byte array. A file under 8 bytes fails at readLong.
            bArr = new byte[((int) openFileInput.getChannel().size()) - 8];
            int read = dataInputStream.read(bArr);
            // A single read must fill the whole array; a short read returns null.
            if (read != bArr.length) {
                Logger.logError("Not enough data is loaded from file (%d expected, %d read): %s", Integer.valueOf(bArr.length), Integer.valueOf(read), str);
                return null;
            }
        } catch (FileNotFoundException e) {
            Logger.log("File not found: %s", str);
            return null;
        } catch (IOException e) {
            Logger.logException(e, "Error reading file: %s", str);
            return null;
        } finally {
            // Runs on the early returns too, so the stream is always closed.
            StreamUtils.closeQuietly(dataInputStream);
        }
        Adler32 adler32 = new Adler32();
        adler32.update(bArr);
        // A mismatch means the file is truncated or altered, so the bytes never reach the creator.
        if (readLong != adler32.getValue()) {
            Logger.logError("CheckSum mismatch for file: %s", str);
            return null;
        }
        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();
            parcel.unmarshall(bArr, 0, bArr.length);
            // After unmarshall, the parcel must be rewound to 0 before the creator reads it.
            parcel.setDataPosition(0);
            return (Parcelable) this.creator.createFromParcel(parcel);
        } catch (RuntimeException e) {
            Logger.log("Error while reading parcel", e);
            return null;
        } finally {
            if (parcel != null) {
                parcel.recycle();
            }
        }
    }

    public final boolean saveParcelable(Context context, String str, Parcelable parcelable) {
        Parcel obtain = Parcel.obtain();
        try {
            // A NullPointerException while writing counts as unsaveable: false, and no file is
            // written.
            parcelable.writeToParcel(obtain, 0);
        } catch (NullPointerException e) {
            return false;
        }
        byte[] marshall = obtain.marshall();
        obtain.recycle();
        Adler32 adler32 = new Adler32();
        adler32.update(marshall);
        DataOutputStream dataOutputStream = null;
        try {
            // Mode 0 is private and replaces any existing file; the checksum-then-bytes layout
            // must match loadParcelable.
            FileOutputStream openFileOutput = context.openFileOutput(str, 0);
            dataOutputStream = new DataOutputStream(openFileOutput);
            dataOutputStream.writeLong(adler32.getValue());
            dataOutputStream.write(marshall);
            Logger.log("File cache created: %s", str);
        } catch (IOException e) {
            Logger.logException(e, "Error writing file: %s", str);
            return false;
        } finally {
            StreamUtils.closeQuietly(dataOutputStream);
        }
        return true;
    }
}
