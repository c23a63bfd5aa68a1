/*
 * Supplies drawables for image tags in HTML shown by an HtmlTextView, taking each source string as
 * a drawable resource name.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.google.android.apps.inputmethod.libs.framework.core.HtmlTextView;

public final class HtmlImageGetter implements Html.ImageGetter {
  private HtmlTextView view;

  public HtmlImageGetter(HtmlTextView htmlTextView) {
    this.view = htmlTextView;
  }

  @Override
  public Drawable getDrawable(String str) {
    Drawable drawable;
    Resources resources = this.view.getResources();
    try {
      // A NotFoundException from the lookup or from getDrawable is logged and turns into a null
      // result.
      int resId = ResourceLookup.getInstance(this.view.getContext()).getIdentifier(str, "drawable");
      drawable = resources.getDrawable(resId);
      // A drawable's bounds start out empty, so without this it would not show.
      drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    } catch (Resources.NotFoundException e) {
      Logger.debug("Image not found.", e);
      drawable = null;
    }
    return drawable;
  }
}
