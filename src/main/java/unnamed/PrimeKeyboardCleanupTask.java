/*
 * Runnable that dismisses the keyboard's handwriting view, if one exists, and sets the field to
 * null. A second run then finds null and does nothing.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.handwriting.keyboard.HandwritingPrimeKeyboard;

public final class PrimeKeyboardCleanupTask implements Runnable {

    private HandwritingPrimeKeyboard keyboard;

    public PrimeKeyboardCleanupTask(HandwritingPrimeKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void run() {
        if (keyboard.handwritingKeyboardView != null) {
            keyboard.handwritingKeyboardView.dismiss();
            keyboard.handwritingKeyboardView = null;
        }
    }

}
