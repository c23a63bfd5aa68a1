/*
 * Switches the current input bundle to the stored keyboard type when run, but only if the keyboard
 * preference at the given index is true. The preference is read at run time rather than at
 * construction, and nothing happens when no bundle is current.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.GoogleInputMethodService;
import com.google.android.apps.inputmethod.libs.framework.core.InputBundle;

public final class ShowBundleTask implements Runnable {
    private int index;
    private GoogleInputMethodService service;
    private KeyboardType payload;

    public ShowBundleTask(GoogleInputMethodService service, int index, KeyboardType payload) {
        this.service = service;
        this.index = index;
        this.payload = payload;
    }


    @Override
    public void run() {
        if (service.keyboardPreferences.getBoolean(index)) {
            InputBundle currentBundle = service.getCurrentInputBundle();
            if (currentBundle != null) {
                currentBundle.switchToKeyboard(payload);
            }
        }
    }

}
