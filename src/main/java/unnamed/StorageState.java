package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.UserManager;

/**
 * Tells whether the app's credential-protected storage can be used, which it cannot before the
 * user unlocks the device after boot.
 */
public final class StorageState {
  private static final StorageState instance = new StorageState();

  private StorageState() {
  }

  public static StorageState getInstance() {
    return instance;
  }

  /** Returns whether files and preferences of {@code context} can be read and written. */
  public boolean isAvailable(Context context) {
    if (Build.VERSION.SDK_INT < 24) {
      return true;
    }
    UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
    return userManager == null || userManager.isUserUnlocked();
  }
}
