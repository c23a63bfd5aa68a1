package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/** Resource helpers. */
public final class ResourceUtils {
  private ResourceUtils() {
  }

  /**
   * The drawable {@code resId} styled by the context's theme, or null when there is no such
   * resource. A theme attribute id gives the drawable the theme sets for it.
   */
  public static Drawable getDrawable(Context context, int resId) {
    try {
      return context.getDrawable(XmlDumper.resolveResourceReference(context, resId));
    } catch (Resources.NotFoundException e) {
      Logger.warning(e, "Drawable 0x%08x not found", resId);
      return null;
    }
  }
}
