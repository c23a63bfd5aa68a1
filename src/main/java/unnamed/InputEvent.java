/*
 * Carries one input-method event as a mutable, pooled record: a type, a non-null token and
 * whatever payload fields that type needs. Each public obtain method goes through the private
 * obtain, which reuses a pooled instance or allocates one and stamps type and token; the factory
 * then fills only its own payload fields, and every other field keeps the value recycle left.
 * Several fields are shared between types, so a reader must branch on type before trusting any
 * payload. recycle clears every field and returns the instance to the pool, after which the caller
 * must not keep using it.
 */
package unnamed;

import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.core.Recyclable;

import java.util.List;

/**
 * Payload fields are public and written directly by the factories. Which ones hold data depends on
 * type, and the rest sit at their recycle defaults.
 */
public final class InputEvent implements Recyclable {
    /**
     * Set by SET_COMPOSING, COMMIT_TEXT, REPLACE_TEXT and COMMIT_COMPLETION_TEXT; null for other
     * types.
     */
    public CharSequence text;
    /**
     * Filled from the updateCandidates argument of the two select-candidate factories.
     */
    public boolean isReading;
    public EditorInfo editorInfo;
    public int composingStart;
    public InputEventType type;
    public boolean activated;
    public int replaceEnd;
    public int selectionEnd;
    /**
     * Never null on an obtained event, since obtain checks it; recycle sets it back to null.
     */
    public Object token;
    public long oldStates;
    public boolean setCursorToEnd;
    /**
     * Untyped list shared by APPEND_TEXT_CANDIDATES and SET_READING_TEXT_CANDIDATES.
     */
    public List candidates;
    public KeyData keyData;
    public KeyboardType keyboardDef;
    public boolean moveCursor;
    public int replaceStart;
    public KeyEventBuilder event;
    public boolean keyboardStateFlag;
    /**
     * Shared flag: it holds updateSuggestions for UPDATE_TEXT_CANDIDATES and selectAndAppend for
     * APPEND_TEXT_CANDIDATES.
     */
    public boolean append;
    public long newStates;
    public CompletionCandidate appendCandidate;
    /**
     * Reset to -1 by recycle, unlike the other int fields, which reset to 0.
     */
    public int selectionStart;
    /**
     * Used by SELECT_TEXT_CANDIDATE, SELECT_READING_TEXT_CANDIDATE and DELETE_CANDIDATE; only the
     * delete factory rejects null.
     */
    public CompletionCandidate candidate;
    public int newCursorPosition;
    public int candidateCount;
    public long keyboardState;
    public KeyTarget selection;
    public CompletionInfo[] completions;
    /**
     * Private, so instances come only from obtain, which lets the pool decide on reuse.
     */
    private InputEvent() {
    }
    /**
     * editorInfo is checked before obtain runs, so a null argument throws without taking an
     * instance from the pool.
     */
    public static InputEvent obtainImeActivate(EditorInfo editorInfo, Object token) {
        Preconditions.checkNotNull(editorInfo);
        InputEvent inputEvent = obtain(InputEventType.IME_ACTIVATE, token);
        inputEvent.editorInfo = editorInfo;
        return inputEvent;
    }
    public static InputEvent obtainImeClose(Object token) {
        return obtain(InputEventType.IME_CLOSE, token);
    }
    public static InputEvent obtainImeDeactivate(Object token) {
        return obtain(InputEventType.IME_DEACTIVATE, token);
    }
    /**
     * activated records the show argument, and keyboardDef must be non-null.
     */
    public static InputEvent obtainKeyboardActivated(KeyboardType keyboardType, boolean show,
            Object token) {
        Preconditions.checkNotNull(keyboardType);
        InputEvent inputEvent = obtain(InputEventType.KEYBOARD_ACTIVATED, token);
        inputEvent.keyboardDef = keyboardType;
        inputEvent.activated = show;
        return inputEvent;
    }
    /**
     * The three offsets are stored as given, with no range or order check.
     */
    public static InputEvent obtainSelectionChanged(KeyTarget keyTarget, int selectionStart,
            int selectionEnd, int composingStart, Object token) {
        Preconditions.checkNotNull(keyTarget);
        InputEvent inputEvent = obtain(InputEventType.SELECTION_CHANGED, token);
        inputEvent.selection = keyTarget;
        inputEvent.selectionStart = selectionStart;
        inputEvent.selectionEnd = selectionEnd;
        inputEvent.composingStart = composingStart;
        return inputEvent;
    }
    public static InputEvent obtainHandleEvent(KeyEventBuilder keyEventBuilder, Object token) {
        Preconditions.checkNotNull(keyEventBuilder);
        InputEvent inputEvent = obtain(InputEventType.HANDLE_EVENT, token);
        inputEvent.event = keyEventBuilder;
        return inputEvent;
    }
    public static InputEvent obtainAbortComposing(Object token) {
        return obtain(InputEventType.ABORT_COMPOSING, token);
    }
    public static InputEvent obtainFinishComposing(Object token) {
        return obtain(InputEventType.FINISH_COMPOSING, token);
    }
    public static InputEvent obtainSelectTextCandidate(CompletionCandidate candidate,
            boolean updateCandidates, Object token) {
        InputEvent inputEvent = obtain(InputEventType.SELECT_TEXT_CANDIDATE, token);
        inputEvent.candidate = candidate;
        inputEvent.isReading = updateCandidates;
        return inputEvent;
    }
    public static InputEvent obtainSelectReadingTextCandidate(CompletionCandidate candidate,
            boolean updateCandidates, Object token) {
        InputEvent inputEvent = obtain(InputEventType.SELECT_READING_TEXT_CANDIDATE, token);
        inputEvent.candidate = candidate;
        inputEvent.isReading = updateCandidates;
        return inputEvent;
    }
    /**
     * The onScreen count is stored in candidateCount with no bounds check.
     */
    public static InputEvent obtainRequestCandidates(int onScreen, Object token) {
        InputEvent inputEvent = obtain(InputEventType.REQUEST_CANDIDATES, token);
        inputEvent.candidateCount = onScreen;
        return inputEvent;
    }
    public static InputEvent obtainKeyboardStateChanged(long oldStates, long newStates, Object token) {
        InputEvent inputEvent = obtain(InputEventType.KEYBOARD_STATE_CHANGED, token);
        // Kept apart from the keyboardState pair used by CHANGE_KEYBOARD_STATE.
        inputEvent.oldStates = oldStates;
        inputEvent.newStates = newStates;
        return inputEvent;
    }
    public static InputEvent obtainDeleteCandidate(CompletionCandidate candidate, Object token) {
        Preconditions.checkNotNull(candidate);
        InputEvent inputEvent = obtain(InputEventType.DELETE_CANDIDATE, token);
        inputEvent.candidate = candidate;
        return inputEvent;
    }
    public static InputEvent obtainDisplayCompletions(CompletionInfo[] completions, Object token) {
        InputEvent inputEvent = obtain(InputEventType.DISPLAY_COMPLETIONS, token);
        inputEvent.completions = completions;
        return inputEvent;
    }
    public static InputEvent obtainSetComposing(CharSequence text, int newCursorPosition,
            Object token) {
        InputEvent inputEvent = obtain(InputEventType.SET_COMPOSING, token);
        inputEvent.text = text;
        inputEvent.newCursorPosition = newCursorPosition;
        return inputEvent;
    }
    public static InputEvent obtainSendKeyData(KeyData keyData, Object token) {
        Preconditions.checkNotNull(keyData);
        InputEvent inputEvent = obtain(InputEventType.SEND_KEY_DATA, token);
        inputEvent.keyData = keyData;
        return inputEvent;
    }
    /**
     * selected goes to moveCursor and isAutoCapitalizationEnabled goes to setCursorToEnd, so
     * readers must use those field names, not the parameter names.
     */
    public static InputEvent obtainCommitText(CharSequence result, boolean selected,
            boolean isAutoCapitalizationEnabled, int newCursorPosition, Object token) {
        InputEvent inputEvent = obtain(InputEventType.COMMIT_TEXT, token);
        inputEvent.text = result;
        inputEvent.moveCursor = selected;
        inputEvent.setCursorToEnd = isAutoCapitalizationEnabled;
        inputEvent.newCursorPosition = newCursorPosition;
        return inputEvent;
    }
    public static InputEvent obtainUpdateTextCandidates(boolean updateSuggestions, Object token) {
        InputEvent inputEvent = obtain(InputEventType.UPDATE_TEXT_CANDIDATES, token);
        inputEvent.append = updateSuggestions;
        return inputEvent;
    }
    public static InputEvent obtainAppendTextCandidates(List candidateList,
            CompletionCandidate appendedCandidate, boolean selectAndAppend, Object token) {
        InputEvent inputEvent = obtain(InputEventType.APPEND_TEXT_CANDIDATES, token);
        inputEvent.candidates = candidateList;
        inputEvent.appendCandidate = appendedCandidate;
        inputEvent.append = selectAndAppend;
        return inputEvent;
    }
    public static InputEvent obtainSetReadingTextCandidates(List candidateList, Object token) {
        InputEvent inputEvent = obtain(InputEventType.SET_READING_TEXT_CANDIDATES, token);
        inputEvent.candidates = candidateList;
        return inputEvent;
    }
    /**
     * Start and end are stored without checking that start is not greater than end; selected goes
     * to moveCursor, as in COMMIT_TEXT.
     */
    public static InputEvent obtainReplaceText(int replacementStart, int replacementEnd,
            CharSequence text, boolean selected, Object token) {
        InputEvent inputEvent = obtain(InputEventType.REPLACE_TEXT, token);
        inputEvent.replaceStart = replacementStart;
        inputEvent.replaceEnd = replacementEnd;
        inputEvent.text = text;
        inputEvent.moveCursor = selected;
        return inputEvent;
    }
    public static InputEvent obtainChangeKeyboardState(long keyModifierMask, boolean lockable,
            Object token) {
        InputEvent inputEvent = obtain(InputEventType.CHANGE_KEYBOARD_STATE, token);
        // Kept apart from oldStates and newStates, which KEYBOARD_STATE_CHANGED uses.
        inputEvent.keyboardState = keyModifierMask;
        inputEvent.keyboardStateFlag = lockable;
        return inputEvent;
    }
    public static InputEvent obtainFinishComposingText(Object token) {
        return obtain(InputEventType.FINISH_COMPOSING_TEXT, token);
    }
    public static InputEvent obtainCommitCompletionText(CharSequence text, Object token) {
        InputEvent inputEvent = obtain(InputEventType.COMMIT_COMPLETION_TEXT, token);
        inputEvent.text = text;
        return inputEvent;
    }
    /**
     * CURSOR_CAPS_MODE_CHANGED has no entry in either switch map, so both tables yield 0 for it.
     */
    public static InputEvent obtainCursorCapsModeChanged(Object token) {
        return obtain(InputEventType.CURSOR_CAPS_MODE_CHANGED, token);
    }
    /**
     * Both null checks run before acquire, so a failed check leaves the pool unchanged. A null
     * from acquire is taken as an empty pool, and a new instance is built. Either way the payload
     * fields hold the values recycle left or, for a new object, Java defaults.
     */
    private static InputEvent obtain(InputEventType type, Object tag) {
        Preconditions.checkNotNull(type);
        Preconditions.checkNotNull(tag);
        InputEvent instance = (InputEvent) pool.acquire();
        if (instance == null) {
            instance = new InputEvent();
        }
        instance.type = type;
        instance.token = tag;
        return instance;
    }
    /**
     * Clears every payload field before release so a later obtain of any type starts without data
     * from this event. The caller must drop its reference afterward, because the same object may
     * be handed out again.
     */
    @Override
    public void recycle() {
        this.type = null;
        this.token = null;
        this.editorInfo = null;
        this.keyboardDef = null;
        this.activated = false;
        this.selection = null;
        this.selectionStart = -1;
        this.selectionEnd = 0;
        this.composingStart = 0;
        this.event = null;
        this.candidate = null;
        this.isReading = false;
        this.candidateCount = 0;
        this.oldStates = 0L;
        this.newStates = 0L;
        this.completions = null;
        this.text = null;
        this.newCursorPosition = 0;
        this.moveCursor = false;
        this.keyData = null;
        this.setCursorToEnd = false;
        this.append = false;
        this.candidates = null;
        this.appendCandidate = null;
        this.replaceStart = 0;
        this.replaceEnd = 0;
        this.keyboardState = 0;
        this.keyboardStateFlag = false;
        // Release is the last step: once the object is pooled, another obtain may take it, so no
        // field may be written after this call.
        pool.release(this);
    }
    /**
     * A single pool serves all InputEvent instances and is built with argument 8. It is declared
     * last, but being static it is set during class initialization, before any obtain can run.
     */
    private static final ObjectPool pool = new ObjectPool(8);
}
