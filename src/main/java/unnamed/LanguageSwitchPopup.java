/*
 * Shows a language-switch indicator in a PopupWindow next to a given rectangle and hides it after
 * the indicator's own delay. show picks one of two inflated indicator views, clamps the position
 * to the screen, reuses or creates the popup, and schedules PopupDismisser through the shared
 * Handler. Each show first cancels any pending dismissal, so repeated calls keep the popup up
 * until the last delay runs out. dismiss closes the window and drops it, so the next show builds a
 * fresh one.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.android.apps.inputmethod.libs.framework.core.LanguageSwitchIndicatorView;

public final class LanguageSwitchPopup
{
    private final Context context;
    private View anchorView;
    private final Handler handler;
    private final Runnable dismissTask;
    private final LanguageSwitchIndicatorView altIndicator;
    private final LanguageSwitchIndicatorView indicator;
    private PopupWindow popupWindow;
    private LanguageSwitchIndicatorView currentIndicator;
    private boolean showAbove;
    
    public LanguageSwitchPopup(final Context context, final View anchorView) {
        // new Handler() binds to the looper of the constructing thread, so the popup must be built
        // on a thread with a Looper.
        this.handler = new Handler();
        this.dismissTask = new PopupDismisser(this);
        this.context = context;
        this.anchorView = anchorView;
        this.altIndicator = (LanguageSwitchIndicatorView)View.inflate(this.context, LayoutIds.languageIndicatorAbove, (ViewGroup)null);
        this.indicator = (LanguageSwitchIndicatorView)View.inflate(this.context, LayoutIds.languageIndicatorBelow, (ViewGroup)null);
    }
    
    /**
     * The first argument goes to setIcon, and zero skips showing; the variable is later reused to
     * hold the measured width.
     */
    public void show(int width, final Rect rect) {
        this.handler.removeCallbacks(this.dismissTask);
        if (width != 0) {
            this.showAbove = true;
            LanguageSwitchIndicatorView languageSwitchIndicatorView = this.indicator;
            languageSwitchIndicatorView.setIcon(width);
            // A measure spec of 0 is UNSPECIFIED, so the view reports the size it wants.
            languageSwitchIndicatorView.measure(0, 0);
            final int measuredHeight = languageSwitchIndicatorView.getMeasuredHeight();
            final int screenHeight = DeviceInfo.getScreenHeight(this.context);
            // Use the alternative indicator above the rect when it does not fit below.
            if (measuredHeight + rect.bottom > screenHeight) {
                // Clears the icon on the unused primary view before switching to the alternative.
                languageSwitchIndicatorView.setIcon(0);
                languageSwitchIndicatorView = this.altIndicator;
                languageSwitchIndicatorView.setIcon(width);
                // showAbove stays true for the primary view, placed from rect.bottom; false
                // selects the placement that ends at rect.top.
                this.showAbove = false;
            }
            this.currentIndicator = languageSwitchIndicatorView;
            final int popupAnimation = this.currentIndicator.getPopupAnimation();
            final int[] array = new int[2];
            this.currentIndicator.measure(0, 0);
            width = this.currentIndicator.getMeasuredWidth();
            final int measuredHeight2 = this.currentIndicator.getMeasuredHeight();
            final int[] array2 = new int[2];
            final int[] array3 = new int[2];
            final int[] array4 = new int[2];
            this.anchorView.getLocationOnScreen(array2);
            this.anchorView.getLocationInWindow(array3);
            // The difference between screen and window positions is the window's screen origin;
            // subtracting it turns the rect into window coordinates. For example, screen y 1200
            // and window y 300 give 900, and rect.bottom 1500 becomes 600.
            array4[0] = array2[0] - array3[0];
            array4[1] = array2[1] - array3[1];
            // Centres the popup on the rect; for example, centerX 540 and width 200 give x 440.
            array[0] = rect.centerX() - array4[0] - width / 2;
            if (this.showAbove) {
                array[1] = rect.bottom - array4[1];
            }
            else {
                array[1] = rect.top - array4[1] - measuredHeight2;
            }
            final int widthPixels = this.context.getResources().getDisplayMetrics().widthPixels;
            final int screenHeight2 = DeviceInfo.getScreenHeight(this.context);
            // The right edge is clamped before the left, so a popup wider than the screen ends at
            // x 0. For example, x 950 with width 200 on a 1080-pixel screen moves to 880.
            if (array[0] + width > widthPixels) {
                array[0] = widthPixels - width;
            }
            if (array[0] < 0) {
                array[0] = 0;
            }
            if (array[1] + measuredHeight2 > screenHeight2) {
                array[1] = screenHeight2 - measuredHeight2;
            }
            if (array[1] < 0) {
                array[1] = 0;
            }
            // setContentView has no effect while a PopupWindow is showing, so the old window is
            // dismissed first.
            if (this.popupWindow != null) {
                this.popupWindow.dismiss();
                this.popupWindow.setContentView((View)this.currentIndicator);
            }
            else {
                this.popupWindow = new PopupWindow((View)this.currentIndicator,
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            this.popupWindow.setAnimationStyle(popupAnimation);
            // With no gravity, x and y are used as given.
            this.popupWindow.showAtLocation(this.anchorView, Gravity.NO_GRAVITY, array[0], array[1]);
            this.handler.postDelayed(this.dismissTask, (long)this.currentIndicator.getHideDelayMsec());
        }
    }
    
    /**
     * With no popup this only clears the fields, so a delayed PopupDismisser that runs after a
     * manual dismiss changes nothing further.
     */
    public void dismiss() {
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
        }
        this.popupWindow = null;
        this.currentIndicator = null;
    }
}
