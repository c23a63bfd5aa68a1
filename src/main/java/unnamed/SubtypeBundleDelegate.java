/*
 * Answers the bundle manager's policy questions from one fixed subtype. Every input type defaults
 * to that subtype's locale, no input type switches to the dashboard, every language counts as
 * enabled, and bundle switches are ignored.
 */
package unnamed;

import android.view.inputmethod.InputMethodSubtype;

import com.google.android.apps.inputmethod.libs.framework.core.InputBundle;
import com.google.android.apps.inputmethod.libs.framework.core.InputBundleManager;

final class SubtypeBundleDelegate implements InputBundleManager.Delegate {
    private InputMethodSubtype subtype;

    SubtypeBundleDelegate(InputMethodSubtype subtype) {
        this.subtype = subtype;
    }

    @Override
    public void didSwitchToInputBundle(int inputType, InputBundle oldBundle,
                                       InputBundle newBundle) {

    }

    @Override
    public String getDefaultLanguageForInputType(int inputType) {
        return LocaleUtil.getSubtypeLocale(this.subtype);
    }

    @Override
    public boolean shouldSwitchToDashboard(int inputType) {
        return false;
    }

    @Override
    public boolean isLanguageEnabled(String language) {
        return true;
    }
}
