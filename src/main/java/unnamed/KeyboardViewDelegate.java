/*
 * Responds to a keyboard view being swapped in two steps. First, if the service has an input view,
 * it recomputes fullscreen mode and pushes the result to that view. Then, if a bundle manager with
 * a current bundle exists, it tells that bundle about the new view. Each step is skipped
 * independently when the object it needs is null.
 */
package unnamed;

import android.view.View;

import com.google.android.apps.inputmethod.libs.framework.core.GoogleInputMethodService;
import com.google.android.apps.inputmethod.libs.framework.core.InputBundle;
import com.google.android.apps.inputmethod.libs.framework.core.KeyboardViewHolder$Delegate;

/**
 * KeyboardViewDelegate is the delegate for the keyboard view.
 */
public final class KeyboardViewDelegate implements KeyboardViewHolder$Delegate {

    private GoogleInputMethodService service;

    public KeyboardViewDelegate(GoogleInputMethodService service) {
        this.service = service;
    }

    @Override
    public void onKeyboardViewChanged(View newKeyboardView) {
        if (GoogleInputMethodService.getInputView(service) != null) {
            // This runs before isFullscreenMode() is read on the next line, so the view receives
            // the freshly computed state.
            service.updateFullscreenMode();
            GoogleInputMethodService.getInputView(service).setFullscreen(service.isFullscreenMode());
        }

        if (GoogleInputMethodService.getInputBundleManager(service) != null) {
            InputBundle bundle = GoogleInputMethodService.getInputBundleManager(service).getCurrentBundle();
            if (bundle != null) {
                bundle.notifyKeyboardViewShown(newKeyboardView);
            }
        }
    }
}
