/*
 * Clears the service's settings-dialog reference when a dialog is dismissed, so the service no
 * longer holds a dialog that is gone.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.android.apps.inputmethod.libs.framework.core.GoogleInputMethodService;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    private GoogleInputMethodService service;

    public DialogDismissListener(GoogleInputMethodService service) {
        this.service = service;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialog) {
        // Null is passed whichever dialog was dismissed, because the dialog argument is never
        // checked.
        GoogleInputMethodService.setSettingsDialog(this.service, (AlertDialog) null);
    }
}
