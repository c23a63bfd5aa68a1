/*
 * Builds, once at class initialization, an int array indexed by InputEventType ordinal that gives
 * each composing-related constant a case number from 1 to 18, so a switch over those events can
 * branch on a dense int instead of the enum. Constants not listed, such as IME_ACTIVATE, keep the
 * default 0. Each store sits in its own try block, so a constant missing from the enum at run time
 * only leaves its slot at 0 instead of failing class initialization.
 */
package unnamed;

// Ordinal lookup table used when switching over InputEventType.
public final class ComposingEventSwitchMap {
    /**
     * Read as ComposingEvent[type.ordinal()]; a result of 0 means no case exists for that type.
     */
    public static final int[] ComposingEvent;
    static {
        // Sized by values().length so every ordinal, including the unlisted ones, is a valid
        // index.
        ComposingEvent = new int[InputEventType.values().length];
        try {
            ComposingEvent[InputEventType.SET_COMPOSING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ComposingEvent[InputEventType.UPDATE_TEXT_CANDIDATES.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            ComposingEvent[InputEventType.APPEND_TEXT_CANDIDATES.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            ComposingEvent[InputEventType.SET_READING_TEXT_CANDIDATES.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            ComposingEvent[InputEventType.SEND_KEY_DATA.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            ComposingEvent[InputEventType.COMMIT_TEXT.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            ComposingEvent[InputEventType.REPLACE_TEXT.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            ComposingEvent[InputEventType.CHANGE_KEYBOARD_STATE.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            ComposingEvent[InputEventType.FINISH_COMPOSING_TEXT.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            ComposingEvent[InputEventType.SET_COMPOSING_REGION.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            ComposingEvent[InputEventType.COMMIT_COMPLETION_TEXT.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
        }
        try {
            ComposingEvent[InputEventType.REQUEST_CANDIDATES.ordinal()] = 12;
        } catch (NoSuchFieldError e) {
        }
        try {
            ComposingEvent[InputEventType.SELECT_READING_TEXT_CANDIDATE.ordinal()] = 13;
        } catch (NoSuchFieldError e) {
        }
        try {
            ComposingEvent[InputEventType.SELECT_TEXT_CANDIDATE.ordinal()] = 14;
        } catch (NoSuchFieldError e) {
        }
        try {
            ComposingEvent[InputEventType.FINISH_COMPOSING.ordinal()] = 15;
        } catch (NoSuchFieldError e) {
        }
        try {
            ComposingEvent[InputEventType.ABORT_COMPOSING.ordinal()] = 16;
        } catch (NoSuchFieldError e) {
        }
        try {
            ComposingEvent[InputEventType.DELETE_CANDIDATE.ordinal()] = 17;
        } catch (NoSuchFieldError e) {
        }
        try {
            // This is the last case number, and the numbers belong to this table alone:
            // ABORT_COMPOSING is 16 here but 7 in ImeEventSwitchMap.
            ComposingEvent[InputEventType.DISPLAY_COMPLETIONS.ordinal()] = 18;
        } catch (NoSuchFieldError e) {
        }
    }
}
