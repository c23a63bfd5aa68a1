package unnamed;

import android.content.Context;

/** Class loading and app context helpers. */
public final class AppUtils {
  private AppUtils() {
  }

  /**
   * The class named {@code className}, loaded and initialized by {@code loader}. A class that
   * cannot be found throws an IllegalArgumentException.
   */
  public static Class<?> loadClass(ClassLoader loader, String className) {
    try {
      return Class.forName(className, true, loader);
    } catch (ClassNotFoundException e) {
      throw new IllegalArgumentException("Class not found: " + className, e);
    }
  }

  /**
   * The context whose files folder and preferences keep the app's files: the application context,
   * or {@code context} itself when it has none.
   */
  public static Context getStorageContext(Context context) {
    Context applicationContext = context.getApplicationContext();
    return applicationContext != null ? applicationContext : context;
  }
}
