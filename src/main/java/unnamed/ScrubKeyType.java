/*
 * Two scrub gestures: move on the space key at low sensitivity and delete on the delete key at
 * high sensitivity, each with custom key codes sent during scrubbing and when it finishes.
 */
package unnamed;

import android.view.KeyEvent;

public enum ScrubKeyType
{
    MOVE(KeyEvent.KEYCODE_SPACE, SensitivityLevels.SENSITIVITY_LOW, -10052, -10053), 
    DELETE(KeyEvent.KEYCODE_DEL, SensitivityLevels.SENSITIVITY_HIGH, -10050, -10051);
    
    public final int keyCode;
    public final int sensitivity;
    public final int customizedKeycodeForScrub;
    public final int customizedKeycodeForScrubFinish;
    
    private ScrubKeyType(final int keyCode, final int sensitivity, final int customizedKeycodeForScrub, final int customizedKeycodeForScrubFinish) {
        this.keyCode = keyCode;
        this.sensitivity = sensitivity;
        this.customizedKeycodeForScrub = customizedKeycodeForScrub;
        this.customizedKeycodeForScrubFinish = customizedKeycodeForScrubFinish;
    }
    
    /**
     * Linear scan of the values by Android key code; for example KEYCODE_DEL yields DELETE, and a
     * key code with no match returns null, so callers must check for null.
     */
    public static ScrubKeyType find(final int n) {
        for (final ScrubKeyType scrubKeyType : values()) {
            if (scrubKeyType.keyCode == n) {
                return scrubKeyType;
            }
        }
        return null;
    }
}
