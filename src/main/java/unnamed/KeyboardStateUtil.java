package unnamed;

import android.view.KeyEvent;

import com.google.android.apps.inputmethod.libs.framework.core.IKeyboard;

public final class KeyboardStateUtil
{
    public static boolean isKeyboardLocked(final IKeyboard keyboard) {
        return (keyboard.getStates() & KeyboardStates.STATE_LOCK_KEYBOARD) == KeyboardStates.STATE_LOCK_KEYBOARD;
    }
    
    public static boolean isComposing(final long n) {
        return (n & KeyboardStates.STATE_COMPOSING) == KeyboardStates.STATE_COMPOSING;
    }
    
    /**
     * Maps the SHIFT, ALT, CTRL and META bits to KeyEvent META_SHIFT_ON, META_ALT_ON, META_CTRL_ON
     * and META_META_ON. SHIFT_LOCK also counts as shift.
     */
    public static int getModifierFlags(final IKeyboard keyboard) {
        int n = 0;
        final boolean b = (keyboard.getStates() & KeyboardStates.STATE_SHIFT) == KeyboardStates.STATE_SHIFT;
        final boolean b2 = (keyboard.getStates() & KeyboardStates.STATE_ALT) == KeyboardStates.STATE_ALT;
        final boolean b3 = (keyboard.getStates() & KeyboardStates.STATE_CTRL) == KeyboardStates.STATE_CTRL;
        final boolean b4 = (keyboard.getStates() & KeyboardStates.STATE_META) == KeyboardStates.STATE_META;
        if (b) {
            n = KeyEvent.META_SHIFT_ON;
        }
        int n2 = n;
        if (b2) {
            n2 = (n | KeyEvent.META_ALT_ON);
        }
        int n3 = n2;
        if (b3) {
            n3 = (n2 | KeyEvent.META_CTRL_ON);
        }
        int n4 = n3;
        if (b4) {
            n4 = (n3 | KeyEvent.META_META_ON);
        }
        return n4;
    }
}
