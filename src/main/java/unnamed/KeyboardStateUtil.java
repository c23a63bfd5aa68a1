package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.IKeyboard;

public final class KeyboardStateUtil
{
    /**
     * 0x40 is STATE_LOCK_KEYBOARD.
     */
    public static boolean isKeyboardLocked(final IKeyboard keyboard) {
        return (keyboard.getStates() & 0x40L) == 0x40L;
    }
    
    public static boolean isComposing(final long n) {
        return (n & 0x100L) == 0x100L;
    }
    
    /**
     * Maps the SHIFT, ALT, CTRL and META bits to KeyEvent META_SHIFT_ON, META_ALT_ON, META_CTRL_ON
     * and META_META_ON. SHIFT_LOCK also counts as shift.
     */
    public static int getModifierFlags(final IKeyboard keyboard) {
        int n = 0;
        final boolean b = (keyboard.getStates() & 0x1L) == 0x1L;
        final boolean b2 = (keyboard.getStates() & 0x4L) == 0x4L;
        final boolean b3 = (keyboard.getStates() & 0x8L) == 0x8L;
        final boolean b4 = (keyboard.getStates() & 0x10L) == 0x10L;
        if (b) {
            n = 1;
        }
        int n2 = n;
        if (b2) {
            n2 = (n | 0x2);
        }
        int n3 = n2;
        if (b3) {
            n3 = (n2 | 0x1000);
        }
        int n4 = n3;
        if (b4) {
            n4 = (n3 | 0x10000);
        }
        return n4;
    }
}
