package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Looper;

/**
 * App component switching, resource names for keys and messages, theme attribute resolution and
 * the main-thread test.
 */
public final class ComponentToggler {
  private ComponentToggler() {
  }

  /**
   * Enables or disables the app component (activity, service, receiver) of class {@code cls},
   * without killing the app.
   */
  public static void setComponentEnabled(Context context, Class<?> cls, boolean enabled) {
    context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, cls),
        enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
            : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
        PackageManager.DONT_KILL_APP);
  }

  /**
   * The entry name of resource {@code resId} ("qwerty" for R.xml.qwerty), or its id in hex when
   * there is no such resource.
   */
  public static String getResourceName(Context context, int resId) {
    try {
      return context.getResources().getResourceEntryName(resId);
    } catch (Resources.NotFoundException e) {
      return hex(resId);
    }
  }

  /**
   * A description of resource {@code resId} for messages: its full name
   * ("package:type/entry") and id, or the id alone when there is no such resource.
   */
  public static String describe(Context context, int resId) {
    try {
      return context.getResources().getResourceName(resId) + " (" + hex(resId) + ")";
    } catch (Resources.NotFoundException e) {
      return hex(resId);
    }
  }

  private static String hex(int resId) {
    return String.format("0x%08x", resId);
  }

  /** See {@link XmlDumper#resolveResourceReference(Context, int)}. */
  public static int resolveAttribute(Context context, int resId) {
    return XmlDumper.resolveResourceReference(context, resId);
  }

  /** Whether the calling thread is the main (UI) thread. */
  public static boolean isMainThread() {
    return Looper.myLooper() == Looper.getMainLooper();
  }
}
