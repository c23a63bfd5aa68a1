/*
 * On click, marks the first of two theme images as selected and the second as not selected. It
 * then stores the first theme's resource string under the theme preference key in the given
 * PreferenceStore.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.google.android.apps.inputmethod.libs.framework.firstrun.FirstRunThemePage;

public final class ThemeFirstClickListener implements View.OnClickListener {
    private FirstRunThemePage page;
    private ImageView firstImage;
    private ImageView secondImage;
    private PreferenceStore callback;

    public ThemeFirstClickListener(FirstRunThemePage page, ImageView firstImage, ImageView secondImage, PreferenceStore v) {
        this.page = page;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.callback = v;
    }

    @Override
    public void onClick(View view) {
        firstImage.setSelected(true);
        secondImage.setSelected(false);
        // The string is read from the page's resources at click time rather than being cached.
        callback.putString(PreferenceKeys.themeKey, page.getResources().getString(PreferenceKeys.firstTheme));
    }
}
