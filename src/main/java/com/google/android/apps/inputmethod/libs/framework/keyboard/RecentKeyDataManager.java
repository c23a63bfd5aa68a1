package com.google.android.apps.inputmethod.libs.framework.keyboard;

import android.content.Context;
import android.os.Parcel;
import android.util.SparseArray;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.ParcelUtil;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.zip.Adler32;

import unnamed.DefaultRecentKeysLoader;
import unnamed.KeyDataCache;
import unnamed.KeyboardType;
import unnamed.Logger;
import unnamed.RecentKeyDataSaver;
import unnamed.RecentKeysFileLoader;

/**
 * A manager to load/store/trace recent soft keys for keyboard views.
 */
public final class RecentKeyDataManager {
  /**
   * One manager per keyboard type, keyed by ordinal, or -1 when the type is null.
   */
  private static final SparseArray<RecentKeyDataManager> instances =
      new SparseArray<RecentKeyDataManager>();
  /**
   * Static, so every listener hears changes from managers of all keyboard types. Listeners must
   * not be added or removed from inside onKeyDataChanged, since the set is being iterated.
   */
  private static final HashSet<RecentKeyDataManager$OnRecentKeyDataChangedListener> listeners =
      new HashSet<RecentKeyDataManager$OnRecentKeyDataChangedListener>();

  private Context context;
  private boolean loaded;
  private String fileName;
  private final KeyDataCache keyDataCache = new KeyDataCache(68);
  private final HashSet<RecentKeyDataManager$RequestKeyDataCallback> pendingCallbacks =
      new HashSet<RecentKeyDataManager$RequestKeyDataCallback>();
  private final ArrayList<Runnable> pendingTasks = new ArrayList<Runnable>();
  private boolean hasUnsavedChanges;

  /** Returns the context of the given manager. */
  public static Context getContext(RecentKeyDataManager manager) {
    return manager.context;
  }

  /** Returns the key data cache of the given manager. */
  public static KeyDataCache getKeyDataCache(RecentKeyDataManager manager) {
    return manager.keyDataCache;
  }

  /** Returns the cache file name of the given manager. */
  public static String getFileName(RecentKeyDataManager manager) {
    return manager.fileName;
  }

  /** Runs and drops the tasks which were queued while the data was loading. */
  public static void runPendingTasks(RecentKeyDataManager manager) {
    for (Runnable task : manager.pendingTasks) {
      task.run();
    }
    manager.pendingTasks.clear();
  }

  /**
   * Fills the cache with the loaded key data, notifies the waiting callbacks and marks the
   * manager as loaded.
   */
  public static void onKeyDataLoaded(RecentKeyDataManager manager, KeyData[] keyData) {
    // trimTo(-1) runs before the loaded entries go in. The array is walked from last to first, the
    // mirror of the backwards fill in getKeyDataArray. Entries with a null value are skipped.
    if (keyData != null) {
      manager.keyDataCache.trimTo(-1);
      for (int i = keyData.length - 1; i >= 0; i--) {
        if (keyData[i].data != null) {
          manager.keyDataCache.put((String) keyData[i].data, keyData[i]);
        }
      }
      for (RecentKeyDataManager$RequestKeyDataCallback callback : manager.pendingCallbacks) {
        callback.onKeyDataReady(keyData);
      }
    }
    manager.loaded = true;
    manager.pendingCallbacks.clear();
  }

  /** Sets whether the given manager has changes which are not saved yet. */
  public static boolean setHasUnsavedChanges(
      RecentKeyDataManager manager, boolean hasUnsavedChanges) {
    manager.hasUnsavedChanges = hasUnsavedChanges;
    // Returns the value it was given.
    return hasUnsavedChanges;
  }

  /** Notifies all listeners that the key data of the given manager has changed. */
  public static void notifyKeyDataChanged(RecentKeyDataManager manager) {
    manager.dispatchKeyDataChanged();
  }

  /**
   * Adds an {@link RecentKeyDataManager$OnRecentKeyDataChangedListener} to be notified of updates
   * to all {@link RecentKeyDataManager}s.
   */
  public void addListener(RecentKeyDataManager$OnRecentKeyDataChangedListener listener) {
    listeners.add(listener);
  }

  /**
   * Removes an {@link RecentKeyDataManager$OnRecentKeyDataChangedListener} from the list of
   * listeners.
   */
  public void removeListener(RecentKeyDataManager$OnRecentKeyDataChangedListener listener) {
    listeners.remove(listener);
  }

  private void dispatchKeyDataChanged() {
    for (RecentKeyDataManager$OnRecentKeyDataChangedListener listener : listeners) {
      listener.onKeyDataChanged();
    }
  }

  /**
   * Returns an instance of a {@link RecentKeyDataManager}.
   * 
   * @param context A {@link Context}.
   * @param keyboardType A keyboard type to retrieve the correct data.
   * @param defaultResId A resource identifier to parse the default data.
   * @return A {@link RecentKeyDataManager} instance.
   */
  public static RecentKeyDataManager getInstance(
      Context context, KeyboardType keyboardType, int defaultResId) {
    int index = keyboardType == null ? -1 : keyboardType.ordinal();
    RecentKeyDataManager instance = instances.get(index);
    if (instance == null) {
      instance =
          new RecentKeyDataManager(context.getApplicationContext(), keyboardType, defaultResId);
      instances.put(index, instance);
    }
    return instance;
  }

  /**
   * Saves all key data to a file and drops reference to all instances.  This method should be
   * called when the system no longer has use for any instances of this class.
   */
  public static void saveAndClearAll() {
    for (int i = 0; i < instances.size(); i++) {
      RecentKeyDataManager instance = instances.valueAt(i);
      instance.saveToFile();
      // After clear, the next getInstance builds a fresh manager that reads the saved file again.
      instance.keyDataCache.trimTo(-1);
    }
    instances.clear();
  }

  /**
   * Saves all key data to a file but does not drop references to all instances.  This method
   * should be called when the system might discard this process.
   */
  public static void saveAll() {
    for (int i = 0; i < instances.size(); i++) {
      RecentKeyDataManager instance = instances.valueAt(i);
      instance.saveToFile();
    }
  }

  private RecentKeyDataManager(Context context, KeyboardType keyboardType, int defaultResId) {
    this.context = context;
    String sourceName = keyboardType == null ? "default" : keyboardType.toString();
    // For a null type the file is "recent_softkeys_cache_1_0_default".
    fileName = "recent_softkeys_cache_1_0_" + sourceName;
    try {
      FileInputStream file = this.context.openFileInput(fileName);
      new RecentKeysFileLoader(this, file).execute();
    } catch (FileNotFoundException e) {
      if (defaultResId != 0) {
        new DefaultRecentKeysLoader(this, defaultResId).execute();
      } else {
        // Nothing to load, so requests are answered at once.
        loaded = true;
      }
    }
  }

  /**
   * Adds a KeyData to the cache of all recently used keys.
   * 
   * @param keyData A {@link KeyData} to be added.
   */
  public void addKeyData(KeyData keyData) {
    // The string value is the cache key; keys without a string value are ignored.
    if ((keyData == null) || !(keyData.data instanceof String)) {
      return;
    }
    if (loaded) {
      keyDataCache.put((String) keyData.data, keyData);
      hasUnsavedChanges = true;
      dispatchKeyDataChanged();
    } else {
      // Before loading finishes, the key is queued and applied when runPendingTasks runs.
      pendingTasks.add(new RecentKeyDataSaver(this, keyData));
    }
  }

  /**
   * Request asynchronous update of the {@link KeyData} array.  Once the update is complete, a
   * callback will be dispatched via
   * {@link RecentKeyDataManager$RequestKeyDataCallback#onKeyDataReady(KeyData[])}.
   * 
   * @param callback A {@link RecentKeyDataManager$RequestKeyDataCallback} to be notified upon
   *     completion.
   */
  public void requestKeyData(RecentKeyDataManager$RequestKeyDataCallback callback) {
    if (loaded) {
      // When loaded, the callback runs on the caller's thread before this returns. Otherwise it
      // waits in a set, so a callback requested twice before loading is called once.
      callback.onKeyDataReady(getKeyDataArray());
    } else {
      pendingCallbacks.add(callback);
    }
  }

  private KeyData[] getKeyDataArray() {
    Iterator<KeyData> it = keyDataCache.iterator();
    KeyData[] result = new KeyData[keyDataCache.size()];
    // Fills from the last slot back, reversing the cache's iteration order.
    for (int i = keyDataCache.size(); it.hasNext(); ) {
      result[--i] = it.next();
    }
    return result;
  }

  private void saveToFile() {
    if (!hasUnsavedChanges) {
      return;
    }

    FileOutputStream file = null;
    try {
      file = context.openFileOutput(fileName, Context.MODE_PRIVATE);
      Parcel parcel = Parcel.obtain();
      ParcelUtil.writeParcelableArray(parcel, getKeyDataArray(), 0);
      byte[] parcelBytes = parcel.marshall();
      parcel.recycle();

      // File layout: an 8-byte big-endian Adler-32 checksum of the parcel bytes, then the bytes
      // themselves.
      Adler32 checksum = new Adler32();
      checksum.update(parcelBytes);
      DataOutputStream data = new DataOutputStream(file);
      data.writeLong(checksum.getValue());
      data.write(parcelBytes);
      data.close();

      // Cleared only after a full write; after an IOException the data stays unsaved and the next
      // save writes it again.
      hasUnsavedChanges = false;
    } catch (IOException e) {
      Logger.error(String.valueOf("Error writing file: ").concat(fileName), e);
    } finally {
      if (file != null) {
        try {
          file.close();
        } catch (IOException e) {
          // Ignored; the write error, if any, is already logged.
        }
      }
    }
  }
}
