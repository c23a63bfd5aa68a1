/*
 * Base for IME implementations. It keeps the context, configuration, delegate, metrics and
 * preferences passed to initialize, and caches per-session flags that later calls read. initialize
 * must run first, because the configuration and metrics used later come from it. onActivate
 * recomputes the suggestion flag and clears the caps mode for each new editor,
 * onKeyboardStateChanged keeps the fullscreen flag, and displayAppCompletionsEnabled combines
 * those flags. Hooks with empty bodies let subclasses override only what they need.
 */
package com.google.android.apps.inputmethod.libs.framework.ime;

import android.content.Context;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;

import com.google.android.apps.inputmethod.libs.framework.core.IIme;
import com.google.android.apps.inputmethod.libs.framework.core.IImeDelegate;
import com.google.android.apps.inputmethod.libs.framework.core.IUserMetrics;

import unnamed.CompletionCandidate;
import unnamed.EditorInfoUtils;
import unnamed.FrameworkResourceIds;
import unnamed.ImeKeyConfig;
import unnamed.KeyAction;
import unnamed.KeyTarget;
import unnamed.KeyboardMode;
import unnamed.KeyboardStates;
import unnamed.KeyboardType;
import unnamed.PreferenceStore;
import unnamed.TouchInputType;

public abstract class AbstractIme implements IIme {

    public ImeKeyConfig mImeDef;
    public Context mContext;
    public IImeDelegate mImeDelegate;
    public IUserMetrics mUserMetrics;
    public PreferenceStore mPreferences;
    /**
     * Caps mode last reported by onCursorCapsModeChanged; onActivate sets it back to 0.
     */
    private int mCursorCapsMode;
    private boolean mShouldShowSuggestions;
    private boolean mForceDisplayAppCompletions;
    private boolean mIsFullscreenMode;

    public void initialize(Context context, ImeKeyConfig imeKeyConfig,
            IImeDelegate imeDelegate) {
        mContext = context;
        mImeDef = imeKeyConfig;
        mImeDelegate = imeDelegate;
        mUserMetrics = imeDelegate.getUserMetrics();
        mPreferences = PreferenceStore.getInstance(context);
        // Falls back to false when the configuration does not define the resource.
        mForceDisplayAppCompletions = mImeDef.resources
                .getBoolean(FrameworkResourceIds.FORCE_DISPLAY_APP_COMPLETIONS, false);
    }

    public void close() {
    }

    public void onActivate(EditorInfo editorInfo) {
        // Computed once per activation through the overridable hook, so a subclass can change the
        // rule without touching this method.
        mShouldShowSuggestions = computeShouldShowSuggestions(editorInfo);
        mCursorCapsMode = 0;
    }

    protected boolean shouldShowSuggestions() {
        return mShouldShowSuggestions;
    }

    protected boolean computeShouldShowSuggestions(EditorInfo editorInfo) {
        return EditorInfoUtils.shouldShowSuggestions(editorInfo);
    }

    public void onDeactivate() {
    }

    public void selectReadingTextCandidate(CompletionCandidate candidate,
            boolean isExpanded) {
    }

    public void onSelectionChanged(KeyTarget selection, int selectionStart,
            int selectionEnd, int displayedComposingTextLength) {
        // Acts only when the selection belongs to something other than the IME and the end plus
        // the composing length is positive. For example, end 0 with 3 composing characters gives
        // 3, so the composition is committed through the delegate and then aborted locally. With 0
        // + 0 nothing happens.
        if (selection != KeyTarget.IME
                && selectionEnd + displayedComposingTextLength > 0) {
            mImeDelegate.finishComposingText();
            abortComposing();
        }
    }

    public void onKeyboardStateChanged(long oldStates, long newStates) {
        // Derived from newStates alone, so the flag follows the latest state whatever the old bits
        // were.
        mIsFullscreenMode = (newStates & KeyboardStates.STATE_FULL_SCREEN_MODE) != 0L;
    }

    public void onCursorCapsModeChanged(int capsMode) {
        mCursorCapsMode = capsMode;
    }

    protected final int getCursorCapsMode() {
        return mCursorCapsMode;
    }

    public boolean isAutoCapitalSupported() {
        return mImeDef.repeatable;
    }

    public void deleteCandidate(CompletionCandidate candidate) {
    }

    public void waitForIdleSync() {
    }

    /**
     * Activating a keyboard commits any pending composition; deactivation leaves it alone.
     */
    public void onKeyboardActivated(KeyboardType keyboard, boolean activated) {
        if (activated) {
            finishComposing();
        }
    }

    public void onDisplayCompletions(CompletionInfo[] completions) {
    }

    public void trackCommitTextAndFinish(KeyAction commitReason,
            int committedCharacters, boolean commitByGesture) {
        // A null reason is rejected even when nothing would be tracked.
        if (commitReason == null) {
            throw new IllegalArgumentException("CommitReason should not be null");
        }
        // only gesture commits are tracked here
        if (mUserMetrics != null && committedCharacters > 0 && commitByGesture) {
            mUserMetrics.trackInputCharacters(TouchInputType.GESTURE,
                    committedCharacters);
        }
    }

    public void trackSelectCandidate(CompletionCandidate candidate,
            int total) {
        // Only candidates whose payload is an Integer are tracked, and that integer becomes the
        // reported index.
        if (mUserMetrics != null && candidate.payload instanceof Integer) {
            int idx = (Integer) candidate.payload;

            // Reported as autocorrected only when total equals the KeyboardMode.AUTO_CORRECTION
            // constant and the index is 0; index 1 is never marked.
            boolean autocorrected = total == KeyboardMode.AUTO_CORRECTION
                    && idx == 0;
            mUserMetrics.trackSelectCandidate(candidate, total, idx,
                    autocorrected);
        }
    }

    protected final boolean isFullscreenMode() {
        return mIsFullscreenMode;
    }

    /**
     * Because && binds tighter than ||, fullscreen alone is enough; otherwise the configuration
     * flag and this session's suggestion flag must both be true.
     */
    public boolean displayAppCompletionsEnabled() {
        // App completions are shown when forced by the configuration and
        // suggestions are enabled, or always in fullscreen mode.
        return mForceDisplayAppCompletions && shouldShowSuggestions()
                || isFullscreenMode();
    }
}
