/*
 * Stores and loads Parcelable objects in app-private files as a ContentCache, using the creator
 * given at construction to rebuild them. saveParcelable marshals the object into a Parcel, then
 * writes an Adler-32 checksum as an 8-byte long followed by the bytes. loadParcelable reads both
 * back, checks the sum and unmarshals the bytes through the creator. I/O errors, short reads,
 * checksum mismatches and parcel read errors are logged and returned as null or false instead of
 * being thrown.
 */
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

public final class ParcelableFileCache extends ContentCache {
    /**
     * Rebuilds each loaded object, so it must read the layout that the saved object's
     * writeToParcel produced.
     */
    private final Parcelable.Creator creator;

    @Override
    protected final boolean writeEntry(Context context, String key, Object value) {
        // The cast throws ClassCastException if a non-Parcelable value is stored through the
        // ContentCache path.
        return saveParcelable(context, key, (Parcelable) value);
    }

    @Override
    protected final Object readEntry(Context context, String key) {
        return loadParcelable(context, key);
    }

    public ParcelableFileCache(Parcelable.Creator creator) {
        this.creator = creator;
    }

    // The file holds an Adler-32 checksum followed by the marshalled parcel bytes.
    public final Parcelable loadParcelable(Context context, String fileName) {
        DataInputStream dataInputStream = null;
        long storedChecksum;
        byte[] payload;
        try {
            FileInputStream fileInput = context.openFileInput(fileName);
            dataInputStream = new DataInputStream(fileInput);
            storedChecksum = dataInputStream.readLong();
            // The payload length is the file size minus the 8-byte checksum header. For example, a
            // 108-byte file gives a 100-byte array.
            payload = new byte[((int) fileInput.getChannel().size()) - 8];
            int read = dataInputStream.read(payload);
            // A short read is treated as a bad file and is not retried.
            if (read != payload.length) {
                Logger.logError("Not enough data is loaded from file (%d expected, %d read): %s", Integer.valueOf(payload.length), Integer.valueOf(read), fileName);
                return null;
            }
        } catch (FileNotFoundException e) {
            Logger.log("File not found: %s", fileName);
            return null;
        } catch (IOException e) {
            Logger.logException(e, "Error reading file: %s", fileName);
            return null;
        } finally {
            StreamUtils.closeQuietly(dataInputStream);
        }
        // The checksum is recomputed over exactly the bytes saveParcelable summed, so a changed
        // byte normally rejects the file before unmarshalling.
        Adler32 adler32 = new Adler32();
        adler32.update(payload);
        if (storedChecksum != adler32.getValue()) {
            Logger.logError("CheckSum mismatch for file: %s", fileName);
            return null;
        }
        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();
            parcel.unmarshall(payload, 0, payload.length);
            // Rewinding is needed after unmarshall, which leaves the position at the end of the
            // data. Without it the creator would read from the end.
            parcel.setDataPosition(0);
            return (Parcelable) this.creator.createFromParcel(parcel);
        } catch (RuntimeException e) {
            Logger.log("Error while reading parcel", e);
            return null;
        } finally {
            if (parcel != null) {
                // Recycled in finally, so the pooled Parcel is returned even when createFromParcel
                // throws.
                parcel.recycle();
            }
        }
    }

    public final boolean saveParcelable(Context context, String fileName, Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        try {
            // A NullPointerException from writeToParcel ends the save with false, and no file is
            // written.
            parcelable.writeToParcel(parcel, 0);
        } catch (NullPointerException e) {
            return false;
        }
        byte[] payload = parcel.marshall();
        // Recycled right after marshalling, because only the byte copy is used from here on.
        parcel.recycle();
        Adler32 adler32 = new Adler32();
        adler32.update(payload);
        DataOutputStream dataOutputStream = null;
        try {
            // Mode 0 is MODE_PRIVATE, which replaces any earlier file with the same name.
            FileOutputStream fileOutput = context.openFileOutput(fileName, 0);
            dataOutputStream = new DataOutputStream(fileOutput);
            // The checksum is written first and the payload second, the same order loadParcelable
            // reads them.
            dataOutputStream.writeLong(adler32.getValue());
            dataOutputStream.write(payload);
            Logger.log("File cache created: %s", fileName);
        } catch (IOException e) {
            Logger.logException(e, "Error writing file: %s", fileName);
            return false;
        } finally {
            StreamUtils.closeQuietly(dataOutputStream);
        }
        return true;
    }
}
