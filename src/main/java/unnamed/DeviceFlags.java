package unnamed;

import android.content.res.Configuration;
import android.content.res.Resources;

/** Facts about the device that do not change while the app runs. */
public final class DeviceFlags {
  /** Whether the device has a hardware 12-key (phone keypad) keyboard. */
  public static final boolean hard12Key =
      Resources.getSystem().getConfiguration().keyboard == Configuration.KEYBOARD_12KEY;

  private DeviceFlags() {
  }
}
