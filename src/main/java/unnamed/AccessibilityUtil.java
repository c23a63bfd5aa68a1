package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

/**
 * Gives the text spoken for keys and popup items by accessibility services. The input method
 * service registers itself at creation, so descriptions held in resources can be read.
 */
public final class AccessibilityUtil {
  private static final AccessibilityUtil instance = new AccessibilityUtil();

  private Context context;

  private AccessibilityUtil() {
  }

  public static AccessibilityUtil getInstance() {
    return instance;
  }

  /**
   * Sets the context whose resources give the descriptions. The service registers itself from its
   * constructor, before it is attached, so the context is kept as given and read only later.
   */
  public static void register(Context context) {
    instance.context = context;
  }

  /**
   * Returns the text spoken for a key: its own description {@code text} when it has one, otherwise
   * its label.
   */
  public String resolveText(String label, String text) {
    return !TextUtils.isEmpty(text) ? text : label;
  }

  /** Returns the description of a shown text: the text, or {@code defaultDescription} if empty. */
  public CharSequence getDescription(String text, CharSequence defaultDescription) {
    return !TextUtils.isEmpty(text) ? text : defaultDescription;
  }

  /**
   * Returns the string resource {@code resId} as a description, or {@code defaultDescription} when
   * there is no such string or no registered context.
   */
  public CharSequence getDescription(int resId, CharSequence defaultDescription) {
    if (context != null && resId != 0) {
      try {
        return context.getText(resId);
      } catch (Resources.NotFoundException e) {
        Logger.debug("No description for resource 0x%x", Integer.valueOf(resId));
      }
    }
    return defaultDescription;
  }
}
