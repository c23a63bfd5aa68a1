/*
 * Loads saved recent keys from a file on a background thread and hands them to
 * RecentKeyDataManager on the main thread. The file holds an 8-byte Adler-32 checksum followed by
 * a parcelled KeyData array. The array is read only when the checksum matches. Any failure leaves
 * the result null, and the stream is always closed.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Parcel;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.ParcelUtil;
import com.google.android.apps.inputmethod.libs.framework.keyboard.RecentKeyDataManager;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.util.zip.Adler32;

/** Populate RecentKeyDataManager from file using AsyncTask. */
public final class RecentKeysFileLoader extends AsyncTask<Object, Void, KeyData[]> {
  private RecentKeyDataManager recentKeyDataManager;
  private FileInputStream inputStream;

  public RecentKeysFileLoader(
      RecentKeyDataManager recentKeyDataManager, FileInputStream inputStream) {
    this.recentKeyDataManager = recentKeyDataManager;
    this.inputStream = inputStream;
  }

  @Override
  protected KeyData[] doInBackground(Object... params) {
    return loadFromFile();
  }

  @Override
  protected void onPostExecute(KeyData[] keyDatas) {
    onLoaded(keyDatas);
  }

  protected KeyData[] loadFromFile() {
    KeyData[] keyDatas = null;
    try {
      DataInputStream dataInputStream = new DataInputStream(inputStream);
      // The payload length is the file size minus the 8-byte checksum. For example, a 108-byte
      // file gives a 100-byte payload.
      long oldCheckSum = dataInputStream.readLong();
      byte[] bytes = new byte[(int) inputStream.getChannel().size() - 8];
      dataInputStream.read(bytes);
      dataInputStream.close();

      // An empty payload is logged and yields null without checksum work.
      if (bytes.length != 0) {
        Adler32 newAdler32 = new Adler32();
        newAdler32.update(bytes);
        // A checksum mismatch leaves the result null rather than reading a corrupted parcel.
        if (oldCheckSum == newAdler32.getValue()) {
          Parcel parcel = Parcel.obtain();
          parcel.unmarshall(bytes, 0, bytes.length);
          parcel.setDataPosition(0);
          keyDatas = (KeyData[]) ParcelUtil.readParcelableArray(parcel, KeyData.CREATOR);
          parcel.recycle();
        } else {
          Logger.warning("CheckSum mismatch for file:" + RecentKeyDataManager.getFileName(recentKeyDataManager));
        }
      } else {
        Logger.warning("No data is loaded from file:" + RecentKeyDataManager.getFileName(recentKeyDataManager));
      }
    } catch (Throwable throwable) {
      Logger.error("Error reading file: " + RecentKeyDataManager.getFileName(recentKeyDataManager), throwable);
    } finally {
      // Runs on every path, so the stream is closed even after an error.
      try {
        inputStream.close();
      } catch (Throwable ignored) {
        // Already closed or never opened; nothing more to release.
      }
    }
    return keyDatas;
  }

  protected void onLoaded(KeyData[] keyDatas) {
    // Stores the result, which may be null, before running queued tasks that depend on it.
    RecentKeyDataManager.onKeyDataLoaded(recentKeyDataManager, keyDatas);
    RecentKeyDataManager.runPendingTasks(recentKeyDataManager);
  }
}
