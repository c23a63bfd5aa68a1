/*
 * Wraps the service's showInputMethodPicker call in a Runnable so it can be stored or posted and
 * run later.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.GoogleInputMethodService;

public final class InputMethodPickerRunnable implements Runnable {
    private GoogleInputMethodService service;

    public InputMethodPickerRunnable(GoogleInputMethodService service) {
        this.service = service;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.service.showInputMethodPicker();
    }
}
