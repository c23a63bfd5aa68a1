/*
 * Reads bit flags from a keyboard's state word. The lock and composing checks each test one flag,
 * and getModifierFlags turns the shift, alt, ctrl and meta state bits into Android KeyEvent
 * meta-state flags.
 */
package unnamed;

import android.view.KeyEvent;

import com.google.android.apps.inputmethod.libs.framework.core.IKeyboard;

public final class KeyboardStateUtil
{
    public static boolean isKeyboardLocked(final IKeyboard keyboard) {
        return (keyboard.getStates() & KeyboardStates.STATE_LOCK_KEYBOARD) == KeyboardStates.STATE_LOCK_KEYBOARD;
    }
    
    public static boolean isComposing(final long states) {
        return (states & KeyboardStates.STATE_COMPOSING) == KeyboardStates.STATE_COMPOSING;
    }
    
    public static int getModifierFlags(final IKeyboard keyboard) {
        int modifierFlags = 0;
        // Each test needs every bit of its constant; STATE_SHIFT is a single bit, so shift lock
        // (3) also counts as shift here.
        final boolean shift = (keyboard.getStates() & KeyboardStates.STATE_SHIFT) == KeyboardStates.STATE_SHIFT;
        final boolean alt = (keyboard.getStates() & KeyboardStates.STATE_ALT) == KeyboardStates.STATE_ALT;
        final boolean ctrl = (keyboard.getStates() & KeyboardStates.STATE_CTRL) == KeyboardStates.STATE_CTRL;
        final boolean meta = (keyboard.getStates() & KeyboardStates.STATE_META) == KeyboardStates.STATE_META;
        if (shift) {
            // A plain assignment works because modifierFlags is still zero; for example, states 1
            // | 4 gives META_SHIFT_ON | META_ALT_ON.
            modifierFlags = KeyEvent.META_SHIFT_ON;
        }
        if (alt) {
            modifierFlags |= KeyEvent.META_ALT_ON;
        }
        if (ctrl) {
            modifierFlags |= KeyEvent.META_CTRL_ON;
        }
        if (meta) {
            modifierFlags |= KeyEvent.META_META_ON;
        }
        return modifierFlags;
    }
}
