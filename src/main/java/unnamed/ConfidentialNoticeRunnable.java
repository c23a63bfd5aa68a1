/*
 * Shows a notice dialog on confidential builds, attached to the input view's window, unless the
 * version code stored under "confidential_notice" already equals the app's current one. Both
 * listeners receive the preference store and the current version code.
 * AppBuildInfo.confidentialDialog is shared static state: while it is non-null, no new dialog is
 * built. On every path the run ends by clearing the service's pending runnable.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.inputmethod.libs.framework.core.GoogleInputMethodService;

public final class ConfidentialNoticeRunnable implements Runnable {
    private GoogleInputMethodService inputService;

    public ConfidentialNoticeRunnable(GoogleInputMethodService inputService) {
        this.inputService = inputService;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Context serviceContext = this.inputService;
        // The window token is read before any check, so the input view must exist whenever this
        // runs.
        IBinder token = GoogleInputMethodService.getInputView(this.inputService).getWindowToken();
        InputMethodInfoLookup inputMethodInfoLookup = this.inputService.imeInfoTracker;
        // An existing static dialog suppresses building a second one, so at most one notice is
        // held at a time.
        if (AppBuildInfo.isConfidentialBuild(serviceContext) && AppBuildInfo.confidentialDialog == null) {
            PreferenceStore prefs = PreferenceStore.getInstance(serviceContext);
            int lastShownDialogVersionCode = prefs.getInt("confidential_notice");
            int currentVersionCode = DeviceInfo.getVersionCode(serviceContext);
            // Equal version codes skip the dialog entirely; any difference, in either direction,
            // shows it again.
            if (currentVersionCode != lastShownDialogVersionCode) {
                // On a television the dialog stays cancelable, uses the dismiss label and gets a
                // dismiss listener. Elsewhere it cannot be cancelled with back or an outside
                // touch, and it uses the accept label.
                boolean shouldEnterFullscreenOnDismiss = DeviceInfo.isTelevision(serviceContext);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(serviceContext);
                dialogBuilder.setPositiveButton(shouldEnterFullscreenOnDismiss ? PreferenceKeys.confidentialNoticeDismissLabel : PreferenceKeys.confidentialNoticeAcceptLabel, new ConfidentialClickListener(prefs, currentVersionCode));
                View dialogContentView = LayoutInflater.from(serviceContext).inflate(LayoutIds.confidentialNoticeLayout, null);
                ((ImageView) dialogContentView.findViewById(FrameworkResourceIds.confidentialNoticeIcon)).setImageDrawable(AppBuildInfo.getAppIcon(serviceContext));
                ((TextView) dialogContentView.findViewById(FrameworkResourceIds.confidentialNoticeText)).setText(serviceContext.getString(PreferenceKeys.confidentialNoticeMessage, AppBuildInfo.getAppLabel(serviceContext)));
                dialogBuilder.setView(dialogContentView);
                if (!shouldEnterFullscreenOnDismiss) {
                    dialogBuilder.setCancelable(false);
                }
                AppBuildInfo.confidentialDialog = dialogBuilder.create();
                if (shouldEnterFullscreenOnDismiss) {
                    AppBuildInfo.confidentialDialog.setOnDismissListener(new ConfidentialDismissListener(prefs, currentVersionCode, inputMethodInfoLookup));
                }
                AlertDialog confidentialNoticeDialog = AppBuildInfo.confidentialDialog;
                Window window = confidentialNoticeDialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                // Token and window type have to be set before show, because window attributes take
                // effect when the dialog window is added.
                lp.token = token;
                // Attached to the input view's window
                lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                window.setAttributes(lp);
                // Not focusable, so the dialog does not take key input focus away from the editor
                // being typed into.
                window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                confidentialNoticeDialog.show();
            }
        }
        // Reached whether or not a dialog was shown, so the service's pending slot is cleared in
        // every case.
        GoogleInputMethodService.setPendingRunnable(this.inputService, (Runnable) null);
    }
}
