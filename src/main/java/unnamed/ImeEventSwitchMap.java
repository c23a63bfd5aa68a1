/*
 * Holds a second ordinal-to-case table over the same enum for IME lifecycle and candidate events,
 * numbering 15 constants from 1 to 15 in its own order. Entries not listed, including
 * SET_COMPOSING and COMMIT_TEXT, stay 0. Each store is guarded, so a constant absent at run time
 * leaves its slot at 0 rather than aborting class initialization.
 */
package unnamed;

// Ordinal lookup table used when switching over InputEventType.
public final class ImeEventSwitchMap {
    /**
     * The field name matches the enum's simple name, so inside this class the bare name
     * InputEventType refers to this array.
     */
    public static final int[] InputEventType;
    static {
        // The enum is therefore written with its package prefix here and below, and the length
        // covers every ordinal.
        InputEventType = new int[unnamed.InputEventType.values().length];
        try {
            InputEventType[unnamed.InputEventType.IME_ACTIVATE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            InputEventType[unnamed.InputEventType.IME_CLOSE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            InputEventType[unnamed.InputEventType.IME_DEACTIVATE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            InputEventType[unnamed.InputEventType.KEYBOARD_ACTIVATED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            InputEventType[unnamed.InputEventType.SELECTION_CHANGED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            InputEventType[unnamed.InputEventType.HANDLE_EVENT.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            InputEventType[unnamed.InputEventType.ABORT_COMPOSING.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            InputEventType[unnamed.InputEventType.FINISH_COMPOSING.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            InputEventType[unnamed.InputEventType.SELECT_TEXT_CANDIDATE.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            InputEventType[unnamed.InputEventType.SELECT_READING_TEXT_CANDIDATE.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            InputEventType[unnamed.InputEventType.REQUEST_CANDIDATES.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
        }
        try {
            InputEventType[unnamed.InputEventType.KEYBOARD_STATE_CHANGED.ordinal()] = 12;
        } catch (NoSuchFieldError e) {
        }
        try {
            InputEventType[unnamed.InputEventType.DELETE_CANDIDATE.ordinal()] = 13;
        } catch (NoSuchFieldError e) {
        }
        try {
            InputEventType[unnamed.InputEventType.COMMIT_COMPLETION_TEXT.ordinal()] = 14;
        } catch (NoSuchFieldError e) {
        }
        try {
            // UPDATE_TEXT_CANDIDATES appears in both tables with different numbers: 15 here and 2
            // in ComposingEventSwitchMap.
            InputEventType[unnamed.InputEventType.UPDATE_TEXT_CANDIDATES.ordinal()] = 15;
        } catch (NoSuchFieldError e) {
        }
    }
}
