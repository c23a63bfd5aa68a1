/*
 * Keeps a 64-bit word of keyboard state flags and one view helper per candidate container, and
 * routes state changes through updateStates, which forwards them to those helpers and reports them
 * to the delegate. Helpers are built lazily by getHelper or replaced by setKeyboardViewType, and
 * the loaded array records that a slot was tried even when no view definition exists, so a null
 * result is cached too. onActivate builds default states from the editor, settings and device,
 * restores persisted flag bits, shows views and activates helpers. onDeactivate saves those bits,
 * trims the states and deactivates helpers, while key events can add, remove, lock or unlock state
 * bits before falling through to the base class.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.google.android.apps.inputmethod.libs.framework.core.IKeyboardDelegate;
import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyboardDef;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyboardViewDef;

import java.util.List;
import java.util.Locale;

import unnamed.CandidateContainer;
import unnamed.AccessibilityStateMonitor;
import unnamed.ComponentToggler;
import unnamed.CompletionCandidate;
import unnamed.CustomKeyCodes;
import unnamed.DebugFlags;
import unnamed.DeviceInfo;
import unnamed.EditorInfoUtils;
import unnamed.EventType;
import unnamed.FeatureChecker;
import unnamed.ImeKeyConfig;
import unnamed.KeyEventBuilder;
import unnamed.KeyboardStates;
import unnamed.KeyboardType;
import unnamed.KeyboardViewDelegate2;
import unnamed.LoadOnlyKeyboardViewDelegate;
import unnamed.Logger;
import unnamed.PreferenceKeys;
import unnamed.PreferenceStore;
import unnamed.FrameworkResourceIds;
import unnamed.TouchEventDispatcher;
import unnamed.VoiceInputSwitcher;

public class Keyboard
        extends AbstractKeyboard {

    /**
     * Used only for the short-lived helper that getDefaultKeyboardView builds and destroys at
     * once, never for a helper stored in the helpers array.
     */
    private final KeyboardViewHelper.Delegate defaultDelegate;
    /**
     * Delegate passed to every helper that is stored in the helpers array, both from getHelper and
     * from setKeyboardViewType.
     */
    private final KeyboardViewHelper.Delegate keyboardViewDelegate;
    /**
     * Indexed by CandidateContainer ordinal; a slot may stay null when the keyboard definition has
     * no view for that container.
     */
    private final KeyboardViewHelper[] helpers;
    /**
     * True once creation was attempted for that ordinal, so a null helper is not looked up again
     * until close or setKeyboardViewType resets the slot.
     */
    private final boolean[] loaded;
    /**
     * Last state word reported through notifyStateChanged; updateStates compares against this
     * rather than the value before the call.
     */
    private long previousStates;
    /**
     * While true, updateStates still records and reports new states but does not push them to the
     * helpers; endBatchChangeState performs the deferred push.
     */
    private boolean batchChanging;
    private long currentStates;
    private EditorInfo editorInfo;
    /**
     * Stays null unless the keyboard definition is enabled, in which case consumeEvent skips
     * recording recent keys.
     */
    public RecentKeyDataManager recentKeyDataManager;
    /**
     * Assigned in onActivate before getCombinedStates runs, because that method reads it whenever
     * an editor is present.
     */
    public AccessibilityStateMonitor suggestionManager;
    private boolean activated;

    public Keyboard() {
        super();
        // Both arrays are sized to the number of CandidateContainer values so an ordinal can index
        // them directly.
        this.helpers = new KeyboardViewHelper[CandidateContainer.values().length];
        this.loaded = new boolean[CandidateContainer.values().length];
        this.keyboardViewDelegate = new KeyboardViewDelegate2(this);
        this.defaultDelegate = new LoadOnlyKeyboardViewDelegate(this);
    }

    @Override
    public void initialize(Context context, IKeyboardDelegate keyboardDelegate, KeyboardDef keyboardDef,
                           ImeKeyConfig imeSettings, KeyboardType keyboardMode) {
        super.initialize(context, keyboardDelegate, keyboardDef, imeSettings, keyboardMode);
        // Both state words start at zero, so the first nonzero updateStates call is reported to
        // the delegate as a change from zero.
        this.previousStates = 0;
        this.currentStates = 0;
        if (keyboardDef.enabled) {
            this.recentKeyDataManager = RecentKeyDataManager.getInstance(this.context, super.keyboardDef.keyboardType, 0);
        }
    }

    @Override
    public void close() {
        super.close();

        // Every helper is destroyed and its loaded flag cleared, so the next getHelper call with
        // create set rebuilds it from the definition.
        for (int i = 0; i < this.helpers.length; i++) {
            if (this.helpers[i] != null) {
                this.helpers[i].destroy();
                this.helpers[i] = null;
            }

            this.loaded[i] = false;
        }

        // Clearing activated keeps maybeShowKeyboardView and updateStates from touching the
        // delegate or helpers until the next onActivate.
        this.activated = false;
        this.editorInfo = null;
    }

    @Override
    public View getActiveKeyboardView(CandidateContainer candidateContainer) {
        // Passing true builds the helper on first use; the result is null when the definition has
        // no view for this container's view type.
        KeyboardViewHelper helper = this.getHelper(candidateContainer, true);

        if (helper != null) {
            // The helper loads its view only once and then hands back the same instance, so
            // repeated calls do not inflate a new view.
            View keyboardView = helper.getView(this.delegate.getKeyboardViewParent(candidateContainer));

            return keyboardView;
        } else {
            return null;
        }
    }

    @Override
    public final View getDefaultKeyboardView(CandidateContainer candidateContainer) {
        KeyboardViewHelper helper = this.getHelper(candidateContainer, true);

        // When the active helper already uses the default view type, or no helper exists, the
        // active view doubles as the default view.
        if ((helper == null) || (helper.getViewType() == FrameworkResourceIds.defaultView)) {
            return this.getActiveKeyboardView(candidateContainer);
        }

        // A temporary helper renders the default view without replacing the active one.
        helper = this.createHelper(candidateContainer, FrameworkResourceIds.defaultView, this.defaultDelegate);
        if (helper != null) {
            // The temporary helper starts with an empty state word, so current states are applied
            // before the view is built to make it look like the live keyboard.
            helper.setStates(this.currentStates);
            View defaultKeyboardView = helper.getView(this.delegate.getKeyboardViewParent(candidateContainer));

            // destroy drops the helper's reference to the view and closes its dispatcher, but the
            // view object itself is still returned to the caller.
            helper.destroy();

            return defaultKeyboardView;
        } else {
            return this.getActiveKeyboardView(candidateContainer);
        }
    }

    @Override
    public final void discardKeyboardView(CandidateContainer candidateContainer) {
        // Passing false avoids building a helper only to discard its view.
        KeyboardViewHelper helper = this.getHelper(candidateContainer, false);

        if (helper != null) {
            helper.discardView();
        }
    }

    @Override
    public void onKeyboardViewShown(View keyboardView) {
    }

    @Override
    public void onActivate(EditorInfo editorInfo) {
        // Order matters below: editorInfo and suggestionManager must be set before
        // getCombinedStates reads them.
        Logger.trace();

        this.activated = true;
        this.editorInfo = editorInfo;
        this.suggestionManager = AccessibilityStateMonitor.getInstance(this.context);

        long defaultStates = this.getCombinedStates();

        // flagBits marks which state bits are persisted per key; a zero mask skips the settings
        // lookup.
        if (super.keyboardDef.flagBits != 0L) {
            String persistentStateKey = this.getPersistentStateKey();

            if (super.settings.containsKey(persistentStateKey)) {
                long savedValue = super.settings.getLong(persistentStateKey) & super.keyboardDef.flagBits;

                // Saved bits replace only the masked bits, e.g. flagBits 0b0110, defaults 0b0011,
                // saved 0b0100 gives (0b0011 & ~0b0110) | 0b0100 = 0b0101.
                defaultStates = (defaultStates & ~super.keyboardDef.flagBits) | savedValue;
            }
        }

        // OR with currentStates keeps bits set before activation, and because activated is already
        // true the new word is pushed to every existing helper.
        this.updateStates(this.currentStates | defaultStates);

        CandidateContainer[] candidateContainers = CandidateContainer.values();

        for (CandidateContainer candidateContainer : candidateContainers) {
            // Each container's visibility is decided via shouldAlwaysShowKeyboardView, which
            // creates missing helpers, and getHelper applies the current states to each new one.
            this.maybeShowKeyboardView(candidateContainer);
        }

        // The mode label is announced only while the accessibility service reports itself active;
        // an empty label is still passed through.
        if (this.suggestionManager.isServiceActive()) {
            this.suggestionManager.announce(this.getModeLabel());
        }

        KeyboardViewHelper[] helpers = this.helpers;
        int length = helpers.length;
        // Helpers are activated only after states and visibility are settled.
        for (int i = 0; i < length; i++) {
            KeyboardViewHelper helper = helpers[i];

            if (helper != null) {
                helper.activate();
            }
        }

    }

    /**
     * Returns an empty string when the mode has no label, when the mode is not one of the listed
     * cases, or when any lookup throws.
     */
    protected String getModeLabel() {
        String label = "";
        try {
            String mode = null;

            switch (super.keyboardMode) {
                case PRIME:
                    // PRIME uses the keyboard switcher's hint text instead of a string resource.
                    mode = super.keyboardSwitcher.hint;
                    break;
                case DIGIT:
                    mode = this.context.getString(PreferenceKeys.digitLabel);
                    break;
                case SYMBOL:
                    mode = this.context.getString(PreferenceKeys.symbolLabel);
                    break;
                case SMILEY:
                    mode = this.context.getString(PreferenceKeys.smileyLabel);
                    break;
                case WEB:
                    mode = this.context.getString(PreferenceKeys.webLabel);
                    break;
                case RECENT:
                    mode = this.context.getString(PreferenceKeys.recentLabel);
                    break;
                case EMOTICON:
                    mode = this.context.getString(PreferenceKeys.emoticonLabel);
                    break;
                default:
                    break;
            }

            if (!TextUtils.isEmpty(mode)) {
                // The mode name is placed into a format string, so the announced label wraps the
                // mode text rather than being the bare name.
                label = this.context.getString(PreferenceKeys.keyboardModeFormat, new Object[]{mode});
            }
        } catch (Exception ignore) {
        }

        return label;
    }

    @Override
    public void onDeactivate() {
        Logger.trace();

        // Cleared first so the batch flush and the state trim below are recorded and reported but
        // not pushed to helpers.
        this.activated = false;
        this.endBatchChangeState();
        this.textCandidatesUpdated(false);
        this.setReadingTextCandidates(null);

        // Saves only the persisted bits under the same key onActivate reads; the key depends on
        // editorInfo, which is still held here.
        if (super.keyboardDef.flagBits != 0L) {
            super.settings.putLong(this.getPersistentStateKey(),
                    super.keyboardDef.flagBits & this.currentStates);
        }

        // Keeps only the bits also set in keyboardDef.lastModified, and this trim is reported to
        // the delegate through updateStates.
        this.updateStates(this.currentStates & super.keyboardDef.lastModified);
        // Zeroing previousStates makes the next activation report its states as a change from zero
        // even if they equal the trimmed word.
        this.previousStates = 0L;

        KeyboardViewHelper[] helpers = this.helpers;
        int length = helpers.length;

        for (int i = 0; i < length; i++) {
            KeyboardViewHelper helper = helpers[i];

            if (helper != null) {
                helper.deactivate();
            }
        }

    }

    public boolean isActivated() {
        return this.activated;
    }

    @Override
    public final long getStates() {
        return this.currentStates;
    }

    @Override
    public final void beginBatchChangeState() {
        // Only a flag; updateStates checks it and holds back the helper push until
        // endBatchChangeState.
        this.batchChanging = true;
    }

    @Override
    public final void endBatchChangeState() {
        // Does nothing unless a batch was begun, so a stray end call does not trigger a push.
        if (!this.batchChanging) return;

        this.batchChanging = false;
        // Passes the unchanged word so updateStates skips logging but still pushes to the helpers
        // when activated.
        this.updateStates(this.currentStates);
    }

    @Override
    public final void changeState(long statesToChange, boolean add) {
        long newStates;
        if (!add) {
            // XOR with all ones is the bitwise complement, e.g. current 0b1011 with 0b0010 removed
            // gives 0b1001.
            newStates = this.currentStates & (0xffffffffffffffffL ^ statesToChange);
        } else {
            newStates = this.currentStates | statesToChange;
        }

        this.updateStates(newStates);
    }

    @Override
    public boolean isStateSupported(long statesToCheck) {
        boolean supported = false;

        KeyboardViewHelper[] helpers = this.helpers;
        int length = helpers.length;

        // True only if a single existing helper's mask covers every requested bit; bits split
        // across two helpers, or no helpers at all, give false.
        for (int i = 0; i < length; i++) {
            KeyboardViewHelper helper = helpers[i];

            if ((helper != null) && helper.supportsState(statesToCheck)) {
                supported = true;
                break;
            }
        }

        return supported;
    }

    @Override
    public boolean setComposingText(CharSequence text) {
        return false;
    }

    @Override
    public void textCandidatesUpdated(boolean animate) {
    }

    @Override
    public void appendTextCandidates(List<CompletionCandidate> list, CompletionCandidate completionCandidate,
            boolean animate) {
    }

    @Override
    public void setReadingTextCandidates(List<CompletionCandidate> list) {
    }

    @Override
    public boolean consumeEvent(KeyEventBuilder keyEvent) {
        boolean consumed;

        // Key-up events go straight to the base class with no state changes or recent-key
        // recording.
        if (keyEvent.action == EventType.UP) {
            consumed = super.consumeEvent(keyEvent);
        } else {
            long updatedStates = this.currentStates;
            // Only the first key data entry of the event is examined.
            KeyData keyData = keyEvent.keyData[0];

            switch (keyData.keyCode) {
                case CustomKeyCodes.REMOVE_STATES:
                    consumed = true;
                    // The key's data is cast to String and parsed into state bits, which are then
                    // cleared from the pending word.
                    updatedStates &= ~KeyboardStates.parseStates((String) keyData.data);
                    break;
                case CustomKeyCodes.ADD_STATES:
                    consumed = true;
                    updatedStates |= KeyboardStates.parseStates((String) keyData.data);
                    break;
                case CustomKeyCodes.UNLOCK_KEYBOARD:
                    consumed = true;
                    // -65 is the two's complement of 64, so the AND clears only bit 0x40 and
                    // leaves all others, the inverse of the lock case below.
                    updatedStates &= -65;
                    break;
                case CustomKeyCodes.LOCK_KEYBOARD:
                    consumed = true;
                    updatedStates |= 64;
                    break;
                default:
                    consumed = false;
            }

            // Committed text is recorded as recent even when one of the state cases above consumed
            // the key.
            if ((this.recentKeyDataManager != null) && this.isRecentKeyData(keyData)) {
                this.recentKeyDataManager.addKeyData(keyData);
            }

            // Called for every non-up key, even when the word did not change; in that case it only
            // re-pushes the same states to helpers.
            this.updateStates(updatedStates);

            // Short-circuit means a state key consumed above is never passed to the base class.
            if (consumed || super.consumeEvent(keyEvent)) {
                consumed = true;
            }
        }

        return consumed;
    }

    protected boolean isRecentKeyData(KeyData keyData) {
        // Only commit-text keys whose data is a String count as recent.
        return (keyData.keyCode == CustomKeyCodes.COMMIT_TEXT) && (keyData.data instanceof String);
    }

    @Override
    public boolean returnToPrime(KeyData keyData) {
        return false;
    }

    public KeyboardViewHelper getHelper(CandidateContainer candidateContainer, boolean create) {
        // Creation happens at most once per container until close or setKeyboardViewType resets
        // loaded; a null result is stored and returned later without retrying.
        if (!this.loaded[candidateContainer.ordinal()] && create) {
            KeyboardViewHelper helper = this.createHelper(candidateContainer,
                    this.getViewType(candidateContainer), this.keyboardViewDelegate);

            this.helpers[candidateContainer.ordinal()] = helper;

            this.loaded[candidateContainer.ordinal()] = true;

            if (helper != null) {
                // A freshly built helper missed earlier pushes, so it is brought up to the current
                // states here.
                helper.setStates(this.currentStates);
            }
        }

        return this.helpers[candidateContainer.ordinal()];
    }

    protected final void updateStates(long states) {
        // The word is stored and logged only on change, but the helper push and the delegate check
        // below run on every call.
        if (this.currentStates != states) {
            if (DebugFlags.DEBUG) {
                Logger.debug("New keyboard state:0x%08x", states);
            }

            this.currentStates = states;
        }

        // Helpers filter the word through their own masks and ignore calls where nothing inside
        // that mask changed.
        if (!this.batchChanging && this.activated) {
            KeyboardViewHelper[] helpers = this.helpers;
            int length = helpers.length;

            for (int i = 0; i < length; i++) {
                KeyboardViewHelper helper = helpers[i];

                if (helper != null) {
                    helper.setStates(this.currentStates);
                }
            }

        }

        // Reporting is not held back by a batch; e.g. previousStates 0x1 and new word 0x3 calls
        // notifyStateChanged(0x1, 0x3) and sets previousStates to 0x3.
        if (this.previousStates != this.currentStates) {
            long oldStates = this.previousStates;
            this.previousStates = this.currentStates;
            this.notifyStateChanged(oldStates, this.currentStates);
        }

    }

    public final void maybeShowKeyboardView(CandidateContainer candidateContainer) {
        // Before activation the delegate is not told, and onActivate calls this for every
        // container.
        if (this.activated) {
            this.delegate.setKeyboardViewShown(candidateContainer,
                    this.shouldShowKeyboardView(candidateContainer));
        }
    }

    protected boolean shouldShowKeyboardView(CandidateContainer candidateContainer) {
        return this.shouldAlwaysShowKeyboardView(candidateContainer);
    }

    protected void notifyStateChanged(long oldStates, long newStates) {
        if (this.delegate != null) {
            this.delegate.onKeyboardStateChanged(oldStates, newStates);
        }
    }

    public void setKeyboardView(CandidateContainer candidateContainer, View keyboardView) {
    }

    public void onKeyboardViewReleased(CandidateContainer candidateContainer) {
    }

    /**
     * Every container gets the default view type unless a subclass overrides this.
     */
    public int getViewType(CandidateContainer candidateContainer) {
        return FrameworkResourceIds.defaultView;
    }

    // Key under which the persistent state bits are stored, derived from layout and editor type unless set explicitly.
    private String getPersistentStateKey() {
        String key;
        // An explicit label in the keyboard definition is used as the key; otherwise the key is
        // built from layout and editor kind.
        if (TextUtils.isEmpty(super.keyboardDef.label)) {
            String editorInfoType = "NORMAL";
            if (EditorInfoUtils.isEmailInput(this.editorInfo)) {
                editorInfoType = "EMAIL";
            } else if (EditorInfoUtils.isUriInput(this.editorInfo)) {
                editorInfoType = "URI";
            }

            // Locale.US keeps the uppercase conversion independent of the device locale, so the
            // key stays stable across locale changes.
            String layoutId = String.valueOf(ComponentToggler.getResourceName(this.context, super.keyboardDef.layoutId).
                    toUpperCase(Locale.US));
            String persistentStateConstant = String.valueOf("_PERSISTENT_STATE");

            // Yields LAYOUT_EDITORTYPE_PERSISTENT_STATE, e.g. resource name qwerty in an email
            // field gives QWERTY_EMAIL_PERSISTENT_STATE.
            key = new StringBuilder(String.valueOf(layoutId).length() + 1 + String.valueOf(editorInfoType).length() + String.valueOf(persistentStateConstant).length()).append(layoutId).append("_").append(editorInfoType).append(persistentStateConstant).toString();
        } else {
            key = super.keyboardDef.label;
        }

        return key;
    }

    @Override
    protected long getCombinedStates() {
        // Starts from the base class bits and ORs in device, preference and editor bits; nothing
        // here clears a base bit.
        long combinedStates = super.getCombinedStates();

        boolean voiceIconImportantButSwitchDisabled =
                PreferenceStore.getInstance(this.context).getBoolean(PreferenceKeys.prefShowVoiceKey, true) &&
                        !EditorInfoUtils.isVoiceInputDisabled(this.context, this.editorInfo) &&
                        VoiceInputSwitcher.isVoiceImeEnabled(this.context);
        // The bit is set when the voice preference is off, when the editor disables voice input,
        // or when voice input cannot be switched to.
        if (!voiceIconImportantButSwitchDisabled) {
            combinedStates |= 0x8000L;
        }

        if (EditorInfoUtils.hasMultipleImes(this.context, this.editorInfo)) {
            combinedStates |= 0x1000000000000L;
        }

        if (DeviceInfo.isPreferenceDisabled(this.context)) {
            combinedStates |= 0x1000L;
        }

        combinedStates |= this.delegate.getSubtypeLanguageState();

        // A null switcher code skips the comparison, so this bit is set only for a known code
        // differing from the subtype's language tag.
        if ((this.keyboardSwitcher.code != null) && !this.keyboardSwitcher.code.equals(
                this.delegate.getSubtypeLanguageTag())) {
            combinedStates |= 0x100000000000L;
        }

        boolean shouldShowOnometerIcon;
        PreferenceStore prefs = PreferenceStore.getInstance(this.context);
        // From API 21 support alone is enough, while older versions also require the show
        // preference to be true, which defaults to true when unset.
        if (Build.VERSION.SDK_INT >= 21) {
            shouldShowOnometerIcon = FeatureChecker.isSupported(context) ||
                    (FeatureChecker.isFeatureEnabled(prefs) &&
                            prefs.getBoolean(PreferenceKeys.prefShowFeatureKey, true));
        } else {
            shouldShowOnometerIcon = (FeatureChecker.isSupported(context) ||
                    FeatureChecker.isFeatureEnabled(prefs)) &&
                    prefs.getBoolean(PreferenceKeys.prefShowFeatureKey, true);
        }
        if (shouldShowOnometerIcon) {
            combinedStates |= 0x400L;
        }

        boolean isBeforeKitKat = Build.VERSION.SDK_INT < 19;

        if (isBeforeKitKat) {
            combinedStates |= 0x800000000000L;
        }

        // All editor-dependent bits are skipped when no editor is given, as with onActivate(null).
        if (this.editorInfo != null) {
            if (EditorInfoUtils.isTextClass(this.editorInfo)) {
                // Only the listed variations add a bit; any other variation adds nothing.
                switch (EditorInfoUtils.getInputVariation(this.editorInfo)) {
                    case 32:
                    case 208:
                        combinedStates |= 0x40000L;
                        break;
                    case 16:
                        combinedStates |= 0x20000L;
                        break;
                    case 64:
                        combinedStates |= 0x200000L;
                        break;
                }
            }

            if (EditorInfoUtils.isNumberClass(this.editorInfo)) {
                combinedStates |= 0x10000L;
            }

            if (EditorInfoUtils.isDatetimeClass(this.editorInfo)) {
                switch (EditorInfoUtils.getInputVariation(this.editorInfo)) {
                    case 16:
                        combinedStates |= 0x80000L;
                        break;
                    case 32:
                        combinedStates |= 0x100000L;
                        break;
                }
            }

            if (EditorInfoUtils.hasImeAction(this.editorInfo)) {
                // Action codes 2 to 7 map to the named action states, and any other code adds no
                // action bit.
                switch (EditorInfoUtils.getImeAction(this.editorInfo)) {
                    case 2:
                        combinedStates |= KeyboardStates.STATE_IME_ACTION_GO;
                        break;
                    case 3:
                        combinedStates |= KeyboardStates.STATE_IME_ACTION_SEARCH;
                        break;
                    case 4:
                        combinedStates |= KeyboardStates.STATE_IME_ACTION_SEND;
                        break;
                    case 5:
                        combinedStates |= KeyboardStates.STATE_IME_ACTION_NEXT;
                        break;
                    case 6:
                        combinedStates |= KeyboardStates.STATE_IME_ACTION_DONE;
                        break;
                    case 7:
                        combinedStates |= KeyboardStates.STATE_IME_ACTION_PREVIOUS;
                        break;
                }
            }

            if (EditorInfoUtils.isMultiLine(this.editorInfo)) {
                combinedStates |= 0x400000L;
            }

            if (EditorInfoUtils.isNoSuggestions(this.editorInfo)) {
                combinedStates |= 8388608L;
            }

            if (this.delegate.isFullscreenMode()) {
                combinedStates |= 0x800L;
            }

            // Relies on suggestionManager having been set in onActivate before this method runs.
            if (this.suggestionManager.isServiceActive()) {
                combinedStates |= 0x400000000000L;
            }
        }

        return combinedStates;
    }

    public final void setKeyboardViewType(CandidateContainer candidateContainer, int viewType) {
        // Passing false avoids building the old-type helper only to destroy it.
        KeyboardViewHelper oldHelper = this.getHelper(candidateContainer, false);

        // An unchanged view type keeps the existing helper and its view.
        if ((oldHelper == null) || (oldHelper.getViewType() != viewType)) {
            if (oldHelper != null) {
                // Deactivate only when active, mirroring the activate call below, so the
                // dispatcher sees balanced calls.
                if (this.activated) {
                    oldHelper.deactivate();
                }

                oldHelper.destroy();
            }

            KeyboardViewHelper newHelper = this.createHelper(candidateContainer, viewType,
                    this.keyboardViewDelegate);

            // The slot is marked loaded even when no definition exists for the new type, so
            // getHelper returns the cached null.
            this.helpers[candidateContainer.ordinal()] = newHelper;
            this.loaded[candidateContainer.ordinal()] = true;

            if (this.activated) {
                if (newHelper != null) {
                    newHelper.activate();
                }

                // The delegate is told only while active, so it can fetch the replacement view.
                this.delegate.onKeyboardViewChanged(candidateContainer);
            }

            if (newHelper != null) {
                // States are applied after activation because the new helper starts from an empty
                // state word.
                newHelper.setStates(this.currentStates);
            }

        }
    }

    @Override
    public boolean shouldAlwaysShowKeyboardView(CandidateContainer candidateContainer) {
        // Builds the helper if needed; a container without a view definition is never always
        // shown.
        KeyboardViewHelper helper = this.getHelper(candidateContainer, true);
        return (helper != null) && helper.shouldAlwaysShow();
    }

    private KeyboardViewHelper createHelper(CandidateContainer candidateContainer, int viewType,
                                            KeyboardViewHelper.Delegate delegate) {
        // Returns null when the definition has no view for this container and view type; each
        // helper gets its own touch dispatcher tied to this keyboard.
        KeyboardViewDef viewDef = super.keyboardDef.findViewDef(candidateContainer, viewType);

        return viewDef == null ? null : new KeyboardViewHelper(delegate, viewDef,
                new TouchEventDispatcher(this.context, this.delegate, super.keyboardDef, viewDef, this));
    }

}
