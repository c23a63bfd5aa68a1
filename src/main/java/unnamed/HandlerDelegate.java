/*
 * Gives one motion-event handler access to its owning TouchEventDispatcher. Fired events and
 * popup-manager lookups go to the dispatcher's delegate, and keyboard definitions are read from
 * its fields. The handler can claim exclusive touch ownership through declareTargetHandler. Sound,
 * haptic and active checks read the dispatcher's flags on every call, so a preference change the
 * dispatcher picks up applies to the next key press.
 */
package unnamed;

import android.media.AudioManager;
import android.view.KeyEvent;

import com.google.android.apps.inputmethod.libs.framework.core.IKeyboard;
import com.google.android.apps.inputmethod.libs.framework.core.IPopupViewManager;
import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyboardDef;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyboardViewDef;
import com.google.android.apps.inputmethod.libs.framework.keyboard.IMotionEventHandler;
import com.google.android.apps.inputmethod.libs.framework.keyboard.IMotionEventHandlerDelegate;

final class HandlerDelegate implements IMotionEventHandlerDelegate {
    private TouchEventDispatcher keyboardHandler;
    /**
     * The handler this delegate serves; getHandler in the dispatcher builds each pair together.
     */
    private IMotionEventHandler handler;

    public HandlerDelegate(
            TouchEventDispatcher keyboardHandler, 
            IMotionEventHandler handler) {
        this.keyboardHandler = keyboardHandler;
        this.handler = handler;
    }

    @Override
    public void fireEvent(KeyEventBuilder event) {
        keyboardHandler.delegate.handleSoftKeyEvent(event);
    }

    @Override
    public void declareTargetHandler() {
        // Claims on behalf of its own handler; the dispatcher ignores the claim unless a gesture
        // is active and no handler owns it yet.
        this.keyboardHandler.claimTargetHandler(handler);
    }

    @Override
    public void playSoundEffect(KeyData keyData) {
        if (keyboardHandler.soundOnKeyPress) {
            // Override the key effect according to the key type.
            if (keyData != null) {
                // 0 means no special sound; the AudioManager key-press effects are non-zero, so
                // Enter, Delete and Space get their own effect and every other key, including null
                // keyData, plays the standard click.
                int soundKeyCode = 0;
                switch (keyData.keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        soundKeyCode = AudioManager.FX_KEYPRESS_RETURN;
                        break;
                    case KeyEvent.KEYCODE_DEL:
                        soundKeyCode = AudioManager.FX_KEYPRESS_DELETE;
                        break;
                    case KeyEvent.KEYCODE_SPACE:
                        soundKeyCode = AudioManager.FX_KEYPRESS_SPACEBAR;
                        break;
                }
                if (soundKeyCode != 0) {
                    playSoundForKeyCode(soundKeyCode);
                    return;
                }
            }
            // Default.
            playSoundForKeyCode(AudioManager.FX_KEYPRESS_STANDARD);
        }
    }

    private void playSoundForKeyCode(int soundCode) {
        // Volume comes from the stored preference and is -1.0f when unset, which AudioManager
        // treats as its default level.
        keyboardHandler.audioManager.playSoundEffect(
                soundCode, PreferenceStore.getInstance(
                        keyboardHandler.context).getFloat(
                                PreferenceKeys.KEY_PRESS_SOUND_VOLUME, 
                                -1.0f));
    }

    @Override
    public void performHapticFeedback() {
        // The vibrator can be null if the system service is unavailable, in which case no
        // vibration happens.
        if (keyboardHandler.vibrateOnKeyPress
                && keyboardHandler.vibrator != null) {
            keyboardHandler.vibrator.vibrate(keyboardHandler.vibrationDuration);
        }
    }

    @Override
    public KeyboardDef getKeyboardDef() {
        return keyboardHandler.keyboardDef;
    }

    @Override
    public KeyboardViewDef getKeyboardViewDef() {
        return keyboardHandler.keyboardViewDef;
    }

    @Override
    public IKeyboard getKeyboard() {
        return keyboardHandler.keyboard;
    }

    @Override
    public IPopupViewManager getPopupViewManager() {
        return this.keyboardHandler.delegate.getPopupViewManager();
    }

    @Override
    public boolean isActive() {
        // Mirrors the dispatcher's enabled flag, which activate sets and deactivate clears.
        return keyboardHandler.enabled;
    }
}
