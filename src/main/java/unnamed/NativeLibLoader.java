package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Loads the app's native libraries through {@link System#loadLibrary}. A library that is not
 * there is logged and skipped, so the app goes on with whatever stands in for it.
 */
public final class NativeLibLoader {
  /** Names registered for {@link #load(Context)}, in order. */
  private static final Set<String> registered = new LinkedHashSet<String>();
  /** Whether each library tried so far was loaded. */
  private static final Map<String, Boolean> results = new LinkedHashMap<String, Boolean>();
  /** The app's native library folder, known once {@link #load(Context)} has run. */
  private static String nativeLibraryDir;

  private NativeLibLoader() {
  }

  /** Records library names that {@link #load(Context)} will load. */
  public static synchronized void register(String... names) {
    for (String name : names) {
      registered.add(name);
    }
  }

  /** Notes the app's native library folder and loads every registered library. */
  public static void load(Context context) {
    String[] names;
    synchronized (NativeLibLoader.class) {
      ApplicationInfo info = context.getApplicationInfo();
      if (info != null && info.nativeLibraryDir != null) {
        nativeLibraryDir = info.nativeLibraryDir;
      }
      names = registered.toArray(new String[registered.size()]);
    }
    for (String name : names) {
      loadLibrary(name);
    }
  }

  /**
   * Loads the library {@code name} once; later calls for the same name do nothing. A library
   * that cannot be loaded is logged.
   */
  public static synchronized void loadLibrary(String name) {
    if (results.containsKey(name)) {
      return;
    }
    boolean loaded;
    try {
      System.loadLibrary(name);
      loaded = true;
    } catch (UnsatisfiedLinkError e) {
      Logger.warn("Native library %s is not available: %s", name, e.getMessage());
      loaded = false;
    } catch (SecurityException e) {
      Logger.warn("Native library %s may not be loaded: %s", name, e.getMessage());
      loaded = false;
    }
    results.put(name, loaded);
  }

  /**
   * The file the library {@code name} is loaded from: in the app's native library folder once
   * {@link #load(Context)} has run, else the bare platform file name.
   */
  public static synchronized String getLibraryPath(String name) {
    String fileName = System.mapLibraryName(name);
    return nativeLibraryDir == null ? fileName : new File(nativeLibraryDir, fileName).getPath();
  }
}
