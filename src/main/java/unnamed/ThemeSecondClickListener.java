/*
 * On click, marks the second of two theme images as selected and the first as not selected. It
 * then stores the second theme's resource string under the theme preference key in the given
 * PreferenceStore.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.google.android.apps.inputmethod.libs.framework.firstrun.FirstRunThemePage;

public final class ThemeSecondClickListener implements View.OnClickListener {
    private FirstRunThemePage page;
    private ImageView firstImage;
    private ImageView secondImage;
    private PreferenceStore v;

    public ThemeSecondClickListener(FirstRunThemePage page, ImageView firstImage, ImageView secondImage, PreferenceStore v) {
        this.page = page;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.v = v;
    }

    @Override
    public void onClick(View view) {
        firstImage.setSelected(false);
        secondImage.setSelected(true);
        // The string is read from the page's resources at click time rather than being cached.
        v.putString(PreferenceKeys.themeKey, page.getResources().getString(PreferenceKeys.secondTheme));
    }
}
