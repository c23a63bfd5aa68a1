/*
 * Ties one input method configuration (an ImeKeyConfig) to an IME engine created on first use and
 * to a cache of keyboards keyed by type, and routes key events and text edits between them and the
 * InputBundleDelegate. Hard and soft key events go first to the active keyboard, then to a fixed
 * table of built-in actions, and last to the IME. Text edits coming back from the IME are
 * forwarded to the delegate, and composingState, capsMode and needsCommit are kept in step with
 * them. State moves from IDLE to LOADING in activate, to READY in completeActivation, back to IDLE
 * in deactivate, and to UNSET in close; methods that change text or composition do nothing unless
 * the state is READY. Keyboard switches are asynchronous: activateKeyboard records
 * pendingKeyboardId, requestKeyboard starts loading the definition, loadKeyboard creates and
 * caches an instance for it, and applyKeyboard installs that instance only if its type is still
 * the pending one.
 */
package com.google.android.apps.inputmethod.libs.framework.core;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyboardDef;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyboardView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.AccessibilityStateMonitor;
import unnamed.CandidateContainer;
import unnamed.ComposingState;
import unnamed.CompletionCandidate;
import unnamed.CustomKeyCodes;
import unnamed.DebugFlags;
import unnamed.EditorInfoUtils;
import unnamed.EnumParser;
import unnamed.EventType;
import unnamed.ImeKeyConfig;
import unnamed.ImeState;
import unnamed.InputConnectionHolder;
import unnamed.KeyCodes;
import unnamed.KeyEventBuilder;
import unnamed.KeyTarget;
import unnamed.KeyboardDefLoadedHandler;
import unnamed.KeyboardLayoutType;
import unnamed.KeyboardReadyForwarder;
import unnamed.KeyboardReadyInitializer;
import unnamed.KeyboardStateUtil;
import unnamed.KeyboardStates;
import unnamed.KeyboardType;
import unnamed.LocaleUtil;
import unnamed.Logger;
import unnamed.MetaStateTracker;
import unnamed.PreferenceKeys;
import unnamed.PreferenceStore;
import unnamed.SurroundingText;
import unnamed.XmlDumper;

public final class InputBundle implements IImeDelegate, IKeyboardDelegate {

    /**
     * Evaluated once when the class loads; API 18 is Android 4.3. After a hard key it gates the
     * extra getCursorCapsMode call made when composing ended.
     */
    private static final boolean isJellyBeanMr2OrLater = Build.VERSION.SDK_INT >= 18;

    private final Context context;

    private final InputBundleDelegate delegate;

    private final InputConnectionHolder imeListener;

    private final PreferenceStore settingsStore;

    private final ImeKeyConfig bundleConfig;

    /**
     * Maps KeyboardType to the IKeyboard created for it. Only loadKeyboard adds entries, so each
     * type is instantiated at most once while the bundle is open, and only close empties the map.
     */
    private final HashMap keyboardsById = new HashMap();

    private final IUserMetrics userMetrics;

    /**
     * Is given the active keyboard in applyActiveKeyboard. Each soft key is offered to it before
     * anything else, and every outermost soft key event is wrapped in its beginTracking and
     * endTracking calls.
     */
    private final MetaStateTracker compositionTracker = new MetaStateTracker();

    /**
     * Null until getIme creates it, and null again after closeIme. Code that must not create the
     * IME reads this field directly instead of calling getIme.
     */
    private IIme ime;

    /**
     * Chosen on the first hard key event that reaches the interpreter step, and cleared by close.
     */
    private IKeyEventInterpreter keyEventInterpreter;

    /**
     * Set together with keyboardId and keyboardDef in applyKeyboard, and cleared together with
     * them in close.
     */
    private IKeyboard keyboard;

    private KeyboardType keyboardId;

    private KeyboardDef keyboardDef;

    /**
     * The last candidate passed through selectTextCandidate, compared by identity, so a repeated
     * selection of the same object is ignored until textCandidatesUpdated resets this field to
     * null.
     */
    private CompletionCandidate lastTextCandidate;

    /**
     * One of the ImeState values; it starts as IDLE, and the READY value is the gate checked by
     * most methods that touch text.
     */
    private int state = ImeState.STATE_IDLE;

    /**
     * NONE when nothing is composing, TEXT when the composing text lives in the editor through the
     * delegate, and KEYBOARD when the keyboard accepted the text through its own setComposingText.
     */
    private int composingState = ComposingState.NONE;

    /**
     * Set after any edit that may change the text before the cursor. updateCapsModeIfPending
     * consumes it, so the caps mode is recomputed once, after the event that caused the edits,
     * rather than once per edit.
     */
    private boolean needsCommit;

    /**
     * Counts handleSoftKeyEvent calls in progress, so a call made while another one is still
     * running can be told apart from the outermost call at depth 1.
     */
    private int softKeyDepth;

    /**
     * Computed in completeActivation from the AUTO_CAPITALIZATION preference and the editor's
     * input type; when false, the caps mode is forced to 0.
     */
    private boolean autoCapital;

    /**
     * The caps mode last reported to the IME; 0 means no caps. Tracker calls receive it as the
     * boolean capsMode != 0.
     */
    private int capsMode;

    /**
     * Event time of the last soft key that was handed to the IME. isRepeatSwitchAllowed requires
     * more than 200 ms to have passed since this time.
     */
    private long lastSwitchTime;

    /**
     * The most recently requested keyboard type. Loads that finish for any other type are
     * discarded by applyKeyboard, so only the latest request wins.
     */
    private KeyboardType pendingKeyboardId;

    /**
     * Receives the id of each newly selected candidate in selectTextCandidate, when the
     * configuration or a user gesture allows it.
     */
    private AccessibilityStateMonitor candidateHistory;

    public static int getState(InputBundle bundle) {
        return bundle.state;
    }

    public static Context getContext(InputBundle bundle) {
        return bundle.context;
    }

    public static KeyboardType getKeyboardId(InputBundle bundle) {
        return bundle.keyboardId;
    }

    /**
     * completeActivation does nothing unless the state is LOADING, so a call that arrives after
     * deactivate or close is harmless.
     */
    public static void finishActivation(InputBundle bundle) {
        bundle.completeActivation();
    }

    /**
     * userMetrics is read from the delegate once and may be null, which is why every metrics call
     * in this class is guarded.
     */
    public InputBundle(Context context, InputBundleDelegate delegate, ImeKeyConfig bundleConfig) {
        this.bundleConfig = bundleConfig;
        this.context = context;
        this.delegate = delegate;
        this.userMetrics = this.delegate.getUserMetrics();
        this.imeListener = new InputConnectionHolder(this);
        this.settingsStore = PreferenceStore.getInstance(context);
        this.candidateHistory = AccessibilityStateMonitor.getInstance(context);
    }

    /**
     * Returns the configuration title, which also scopes the stored recent-keyboard choices built
     * by getRecentSymbolDigitKey and getRecentSmileyKey.
     */
    public String getSubtypeId() {
        return this.bundleConfig.title;
    }

    public String getSubtypeLanguage() {
        return this.bundleConfig.code;
    }

    public int getSubtypeFlags() {
        return this.bundleConfig.backgroundLevel;
    }

    public String getSubtypeKeyboardName() {
        return this.bundleConfig.hint;
    }

    public String getSubtypeMode() {
        return this.bundleConfig.tag;
    }

    public KeyboardLayoutType getSubtypeMetadata() {
        return this.bundleConfig.stickiness;
    }

    public IKeyboard getKeyboard() {
        return this.keyboard;
    }

    public KeyboardType getCurrentKeyboardId() {
        return this.keyboardId;
    }

    public KeyboardDef getKeyboardDef() {
        return this.keyboardDef;
    }

    /**
     * Reads the int array that the layout lists for this type by ordinal. A null entry means the
     * layout has no such keyboard; the request is then dropped without calling the receiver, and
     * pendingKeyboardId keeps the requested value.
     */
    public void requestKeyboard(KeyboardType keyboardId, InputBundle$IKeyboardReceiver keyboardReceiver) {
        int[] strings = bundleConfig.layout.variantDefs[keyboardId.ordinal()];
        if (strings != null) {
            KeyboardDefManager.getInstance(this.context).loadKeyboardDef(new KeyboardDefLoadedHandler(
                    this, keyboardId, keyboardReceiver), strings);
        }
    }

    // Loads the keyboard definitions without a receiver, so they are ready when needed.
    private void preloadKeyboardDef(KeyboardType keyboardId) {
        // With a null receiver, only the definition is loaded; no keyboard instance is created or
        // cached.
        int[] strings = bundleConfig.layout.variantDefs[keyboardId.ordinal()];
        if (strings != null) {
            KeyboardDefManager.getInstance(this.context).loadKeyboardDef(
                    (KeyboardDefManager$IKeyboardDefReceiver) null, strings);
        }
    }

    /**
     * Warms the SYMBOL and DIGIT definitions so a later switch to either has less to load.
     */
    public static void preloadSymbolAndDigit(InputBundle bundle) {
        bundle.preloadKeyboardDef(KeyboardType.SYMBOL);
        bundle.preloadKeyboardDef(KeyboardType.DIGIT);
    }

    /**
     * Installs a loaded keyboard unless that same non-null instance is already active. Results for
     * a type other than pendingKeyboardId are dropped. For example, if SYMBOL is requested and
     * then PRIME, a SYMBOL load that finishes later is ignored. A null definition or a null
     * instance is only logged, and the current keyboard stays.
     */
    public static void applyKeyboard(InputBundle bundle, IKeyboard keyboardDef, KeyboardDef bindings,
            KeyboardType keyboardId) {
        if (keyboardDef != bundle.keyboard || keyboardDef == null) {
            if (keyboardId != bundle.pendingKeyboardId) {
                return;
            }
            if (bindings == null) {
                String val = String.valueOf(keyboardId.toString());
                Logger.error(val.length() != 0 ? "Failed to load keyboard def: " + val
                        : new String("Failed to load keyboard def: "));
                return;
            }
            if (keyboardDef == null) {
                String val = String.valueOf(bindings.locale);
                Logger.error(val.length() != 0 ? "Failed to load keyboard class: " + val
                        : new String("Failed to load keyboard class: "));
            } else {
                // Only a READY bundle has activated its keyboard through applyActiveKeyboard, so
                // the old keyboard is deactivated only in that state before it is replaced.
                if (bundle.state == ImeState.STATE_READY && bundle.keyboard != null) {
                    bundle.keyboard.onDeactivate();
                }
                bundle.keyboard = keyboardDef;
                bundle.keyboardId = keyboardId;
                bundle.keyboardDef = bindings;
                PreferenceStore settings = bundle.settingsStore;
                // The last symbol/digit and smiley/emoticon choices are remembered per bundle
                // title (on by default) so key RECENT_SYMBOL_KEYBOARD can reopen them. When the other family's
                // remembered choice matches, a fixed state flag is set on the new keyboard.
                if (settings.getBoolean(PreferenceKeys.REMEMBER_RECENT_KEYBOARD, true)) {
                    if (keyboardId == KeyboardType.SYMBOL || keyboardId == KeyboardType.DIGIT) {
                        settings.putString(bundle.getRecentSymbolDigitKey(), keyboardId.name());
                        if (KeyboardType.EMOTICON.name().equals(settings.getString(bundle.getRecentSmileyKey()))) {
                            bundle.keyboard.changeState(35184372088832L, true);
                        }
                    }
                    if (keyboardId == KeyboardType.SMILEY || keyboardId == KeyboardType.EMOTICON) {
                        settings.putString(bundle.getRecentSmileyKey(), keyboardId.name());
                        if (KeyboardType.DIGIT.name()
                                .equals(settings.getString(bundle.getRecentSymbolDigitKey()))) {
                            bundle.keyboard.changeState(35184372088832L, true);
                        }
                    }
                }
                // In the LOADING state the new keyboard is not applied here; completeActivation
                // applies it once the bundle becomes READY.
                if (bundle.state == ImeState.STATE_READY) {
                    bundle.applyActiveKeyboard();
                }
            }
        }
    }

    /**
     * Reuses the cached instance when there is one. Otherwise, and only when a definition is
     * present, it instantiates the class named by bindings.locale, initializes it, applies the
     * per-type initial states from the layout, and caches it. The receiver is called in every
     * case, even with a null keyboard or null bindings, which is why applyKeyboard checks both.
     */
    public static void loadKeyboard(InputBundle bundle, KeyboardDef bindings, KeyboardType keyboardId,
            InputBundle$IKeyboardReceiver keyboardReceiver) {
        IKeyboard keyboardDef = (IKeyboard)bundle.keyboardsById.get(keyboardId);
        if (bindings != null && keyboardDef == null) {
            keyboardDef = (IKeyboard)XmlDumper.createInstance(bundle.context, bindings.locale,
                    new Object[0]);
            if (keyboardDef != null) {
                keyboardDef.initialize(bundle.context, bundle, bindings, bundle.bundleConfig,
                        keyboardId);
                keyboardDef.setImeSpecificInitialStates(bundle
                        .bundleConfig.layout.initialStates[keyboardId.ordinal()]);
                bundle.keyboardsById.put(keyboardId, keyboardDef);
            }
        }
        keyboardReceiver.onKeyboardReady(bundle, keyboardDef, bindings, keyboardId);
    }

    @Override
    public String getSubtypeLanguageTag() {
        // A null current subtype yields a null tag instead of a call to LocaleUtil.
        return this.delegate.getCurrentInputMethodSubtype() == null ? null
                : LocaleUtil.getSubtypeLocale(this.delegate.getCurrentInputMethodSubtype());
    }

    @Override
    public long getSubtypeLanguageState() {
        return this.delegate.getSubtypeLanguageState();
    }

    /**
     * getIme may create the IME here if it does not exist yet; the READY check keeps that from
     * happening while the bundle is inactive.
     */
    public void commitComposing() {
        if (this.state == ImeState.STATE_READY) {
            this.getIme().finishComposing();
        }
    }

    public void abortComposing() {
        if (this.state == ImeState.STATE_READY) {
            this.getIme().abortComposing();
        }
    }

    /**
     * Hands the delegate the view that the active keyboard supplies for the given container; with
     * no keyboard, nothing changes.
     */
    public void updateKeyboardView(CandidateContainer placeholder) {
        if (this.keyboard != null) {
            this.delegate.setKeyboardView(placeholder, this.keyboard.getActiveKeyboardView(placeholder));
        }
    }

    public void notifyKeyboardViewShown(View keyboardView) {
        if (this.keyboard != null) {
            this.keyboard.onKeyboardViewShown(keyboardView);
        }
    }

    /**
     * Creates the IME on first use from the class named by bundleConfig.label and initializes it
     * with imeListener, through which the IME's calls reach this bundle. A failed creation is
     * logged and thrown, so this method never returns null.
     */
    public IIme getIme() {
        if (this.ime == null) {
            this.ime = (IIme)XmlDumper.createInstance(this.context, this.bundleConfig.label,
                    new Object[0]);
            if (this.ime == null) {
                String val = String.valueOf(this.bundleConfig.label);
                Logger.error(val.length() != 0 ? "Failed to load IME class: " + val
                        : new String("Failed to load IME class: "));
                throw new RuntimeException(
                        (new StringBuilder(30)).append("Failed to load IME class: ")
                                .append(this.bundleConfig.label).toString());
            }
            this.ime.initialize(this.context, this.bundleConfig, this.imeListener);
        }
        return this.ime;
    }

    /**
     * Parses the name with PRIME passed to EnumParser as the fallback value, then switches as
     * activateKeyboard does.
     */
    public void switchKeyboard(String id) {
        activateKeyboard((KeyboardType) EnumParser.parseEnum(id, KeyboardType.PRIME));
    }

    /**
     * pendingKeyboardId is set before the request starts so that applyKeyboard accepts only the
     * result of this latest request.
     */
    private void activateKeyboard(KeyboardType keyboardId) {
        this.pendingKeyboardId = keyboardId;
        requestKeyboard(keyboardId, new KeyboardReadyForwarder(this));
    }

    /**
     * Builds the preference key from a fixed prefix and the configuration title; for example,
     * title "en" gives "RECENT_SYMBOL_DIGIT_KEYBOARD_en". A null title turns into the text "null"
     * through String.valueOf.
     */
    private String getRecentSymbolDigitKey() {
        String val = String.valueOf("RECENT_SYMBOL_DIGIT_KEYBOARD_");
        String val1 = String.valueOf(this.bundleConfig.title);
        return (val1.length() != 0 ? val.concat(val1) : new String(val));
    }


    private String getRecentSmileyKey() {
        String val = String.valueOf("RECENT_SMILEY_KEYBOARD_");
        String val1 = String.valueOf(this.bundleConfig.title);
        return (val1.length() != 0 ? val.concat(val1) : new String(val));
    }

    /**
     * Requires keyboard and keyboardDef to be set. Views are placed first in every container that
     * has a parent, then the keyboard is activated with the current EditorInfo, and only after
     * that are the tracker, metrics and IME told about it. The IME also receives the layout's
     * per-type finishComposingOnActivate value.
     */
    private void applyActiveKeyboard() {
        for (CandidateContainer placeholder : CandidateContainer.values()) {
            ViewGroup keyboardViewParent = this.delegate.getKeyboardViewParent(placeholder);
            if (keyboardViewParent != null) {
                this.updateKeyboardView(placeholder);
            }
        }
        this.keyboard.onActivate(this.delegate.getEditorInfo());
        this.compositionTracker.setKeyboard(this.keyboard);
        // The tracker is told whether caps mode is currently on, so any held modifier state can
        // match the newly active keyboard.
        this.compositionTracker.releaseIfIdle(this.capsMode != 0);
        if (this.userMetrics != null) {
            // Only the state bits selected by keyboardDef.flagBits are reported; for example,
            // states 0b1011 with flagBits 0b0011 report 0b0011.
            this.userMetrics.trackSwitchKeyboardWithState(this,
                    this.keyboard.getStates() & this.keyboardDef.flagBits);
        }
        // The field is checked instead of calling getIme, so activating a keyboard never creates
        // the IME.
        if (this.ime != null) {
            this.ime.onKeyboardActivated(this.keyboardId,
                    this.bundleConfig.layout.finishComposingOnActivate[this.keyboardId.ordinal()]);
        }
    }

    /**
     * Does nothing unless the state is IDLE. Each cached keyboard has every state bit cleared (-1L
     * has all 64 bits set). If PRIME is not the current type, as on the very first activation when
     * keyboardId is still null, PRIME is requested and activation finishes later through
     * KeyboardReadyInitializer; otherwise activation finishes at once.
     */
    public void activate() {
        if (this.state == ImeState.STATE_IDLE) {
            Logger.trace();
            this.state = ImeState.STATE_LOADING;
            Iterator iterator = this.keyboardsById.values().iterator();

            while (iterator.hasNext()) {
                IKeyboard keyboard = (IKeyboard)iterator.next();
                keyboard.changeState(-1L, false);
            }

            if (this.keyboardId != KeyboardType.PRIME) {
                this.pendingKeyboardId = KeyboardType.PRIME;
                this.requestKeyboard(KeyboardType.PRIME, new KeyboardReadyInitializer(this));
            } else {
                this.completeActivation();
            }

            // The status icon is shown on both paths, even while the PRIME keyboard is still
            // loading.
            this.delegate.showStatusIcon(this.bundleConfig.priority);
        }

    }

    /**
     * Runs only from LOADING. The state becomes READY before the IME and keyboard are activated,
     * so any READY-gated method reached during activation does not drop its call. If no keyboard
     * has loaded yet, a later applyKeyboard applies it, because by then the state is READY.
     */
    private void completeActivation() {
        if (this.state == ImeState.STATE_LOADING) {
            Logger.trace();
            EditorInfo editorInfo = this.delegate.getEditorInfo();
            this.autoCapital = PreferenceStore.getInstance(this.context)
                    .getBoolean(PreferenceKeys.AUTO_CAPITALIZATION)
                    && EditorInfoUtils.isAutoCapitalAllowed(editorInfo);
            this.state = ImeState.STATE_READY;
            this.getIme().onActivate(editorInfo);
            this.updateCursorCapsMode();
            if (this.keyboard != null) {
                this.applyActiveKeyboard();
            }

            this.delegate.onInputBundleActivated(this);
        }
    }

    /**
     * Teardown runs only from READY, but the reset below runs in every state. A bundle deactivated
     * while LOADING therefore returns to IDLE, and a PRIME load that finishes later reaches
     * completeActivation, which does nothing.
     */
    public void deactivate() {
        if (this.state == ImeState.STATE_READY) {
            // resetComposition must run while the state is still READY, because the abortComposing
            // call inside it is gated on READY.
            this.resetComposition();
            this.getIme().onDeactivate();
            if (this.keyboard != null) {
                this.keyboard.onDeactivate();
            }

            if (this.userMetrics != null) {
                this.userMetrics.trackStopComposing();
            }

            this.delegate.hideStatusIcon();
        }

        this.state = ImeState.STATE_IDLE;
        // Resetting to 0 means the next activation's updateCursorCapsMode reports any nonzero mode
        // to the IME again, since it notifies only on a change.
        this.capsMode = 0;
        this.needsCommit = false;
        // Calls the IME made from another thread and not run yet belong to the ended session.
        this.imeListener.startNewSession();
    }

    /**
     * Asks every cached keyboard to drop its view for every container, including keyboards that
     * are not active.
     */
    public void discardKeyboardViews() {
        Iterator iterator = this.keyboardsById.values().iterator();

        while (iterator.hasNext()) {
            IKeyboard keyboard = (IKeyboard)iterator.next();
            CandidateContainer[] containers = CandidateContainer.values();
            int count = containers.length;

            for (int index = 0; index < count; ++index) {
                CandidateContainer placeholder = containers[index];
                keyboard.discardKeyboardView(placeholder);
            }
        }

    }

    /**
     * The next getIme call creates and initializes a fresh instance.
     */
    public void closeIme() {
        if (this.ime != null) {
            this.ime.close();
            this.ime = null;
        }
    }

    /**
     * Setting UNSET first makes every READY-gated method do nothing. activate requires IDLE, so it
     * does nothing after close unless deactivate has reset the state.
     */
    public void close() {
        this.state = ImeState.STATE_UNSET;
        this.closeIme();
        Iterator iterator = this.keyboardsById.values().iterator();

        while (iterator.hasNext()) {
            IKeyboard keyboard = (IKeyboard)iterator.next();
            keyboard.close();
        }

        this.keyboardsById.clear();
        this.keyboard = null;
        this.keyboardId = null;
        this.keyboardDef = null;
        this.keyboardsById.clear();
        this.keyEventInterpreter = null;
    }

    /**
     * Returns true when the event is consumed. Events are ignored unless the bundle is READY and
     * the key is neither FORWARD_DEL nor the other fixed code. After that, the native event is
     * converted by the interpreter and offered in order to the keyboard, the action table and the
     * IME.
     */
    public boolean handleHardKeyEvent(int keyCode, KeyEvent nativeEvent) {
        if (DebugFlags.DEBUG) {
            Logger.debug("code:%d action:%d meta=0x%08x flags=0x%08x scancode=%d char=%d repeat=%d",
                    keyCode, nativeEvent.getAction(), nativeEvent.getMetaState(),
                    nativeEvent.getFlags(), nativeEvent.getScanCode(), nativeEvent.getUnicodeChar(),
                    nativeEvent.getRepeatCount());
        }

        boolean consumed;
        KeyEventBuilder builder;
        KeyData key;
        // Ignore hard keyboard events in certain states and for certain key codes.
        if (this.state != ImeState.STATE_READY) {
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_FORWARD_DEL) {
            return false;
        } else if (keyCode == 238) {
            return false;
        }

        // Initialize keyEventInterpreter
        if (keyEventInterpreter == null) {
            // A class named in the configuration takes precedence over the delegate's interpreter;
            // if that class cannot be created, an exception is thrown instead of falling back to
            // the delegate.
            if (this.bundleConfig.keyEventInterpreterClassName != null) {
                keyEventInterpreter = (IKeyEventInterpreter) XmlDumper.createInstance(
                        context, this.bundleConfig.keyEventInterpreterClassName, new Object[0]);
                if (keyEventInterpreter == null) {
                    throw new RuntimeException(
                            (new StringBuilder(38)).append("Failed to create a KeyEventInterpreter: ")
                                    .append(this.bundleConfig.keyEventInterpreterClassName).toString());
                }
            }
            else {
                keyEventInterpreter = delegate.getKeyEventInterpreter();
            }
        }

        builder = keyEventInterpreter.convertToEvent(nativeEvent);
        // A null result means the interpreter produced no event for this key, so it goes back to
        // the system.
        if (builder == null) {
            return false;
        }

        // The first KeyData is kept before the finally block recycles the builder, because
        // isCommitKey needs it afterwards.
        key = builder.keyData[0];
        if (userMetrics != null) {
            // Metrics count only the PRESS action, so one physical key press is counted once.
            if (builder.action == EventType.PRESS) {
                userMetrics.trackHardKeyEvent(builder);
            }
        }

        int oldComposingState;
        try {
            if (consumeByKeyboard(builder)) {
                return true;
            }

            // Key-up events that the keyboard did not consume are returned unhandled and never
            // reach the action table or the IME.
            if (builder.action == EventType.UP) {
                return false;
            }

            // Events that carry either of these two meta bits are passed on unhandled.
            if ((builder.metaKeyMask & 0x1000) != 0
                    || (builder.metaKeyMask & 2) != 0) {
                return false;
            }

            // Code 1 means the action table consumed the key, code 2 means it must be passed on,
            // and code 3 means it falls through to the IME below.
            int handled = handleKeyAction(builder);
            if (handled == 1) {
                return true;
            } else if (handled == 2) {
                return false;
            }

            // Recorded just before the IME runs, so the code after the try block can tell whether
            // composing ended during this key.
            oldComposingState = composingState;

            consumed = getIme().handle(builder);
        } finally {
            updateCapsModeIfPending();
            builder.recycle();
        }

        if (isJellyBeanMr2OrLater && !consumed && oldComposingState != ComposingState.NONE && composingState == ComposingState.NONE) {
            delegate.getCursorCapsMode();
        }

        // Composing starts are counted only when the IME consumed a key that isCommitKey accepts.
        if (userMetrics != null && consumed && isCommitKey(key)) {
            userMetrics.trackStartComposing();
        }

        return consumed;
    }

    // Returns 1 if the key was handled, 2 if it must be passed on unhandled, 3 if it goes to the IME.
    private int handleKeyAction(KeyEventBuilder builder) {
        // Only keyData[0] is examined; its data payload is cast to the type each action expects, a
        // CompletionCandidate or a String.
        KeyData data = builder.keyData[0];

        switch (data.keyCode) {

            case CustomKeyCodes.SHOW_TUTORIAL:
                delegate.showTutorial(bundleConfig);
                return 1;
            case CustomKeyCodes.SELECT_SECONDARY_LANGUAGE:
                delegate.showSelectSecondaryLanguageDialog();
                return 1;
            case CustomKeyCodes.SWITCH_TO_VOICE_IME:
                delegate.launchSystemVoiceIme();
                return 1;
            case CustomKeyCodes.SHOW_SETTINGS_DIALOG:
                delegate.showSettingsDialog();
                return 1;
            case CustomKeyCodes.DELETE_CANDIDATE:
                getIme().deleteCandidate((CompletionCandidate) data.data);
                return 1;
            // A stored recent choice wins over the key's own payload, and both are parsed with
            // SYMBOL as the fallback. For example, a stored "DIGIT" opens DIGIT even when the key
            // itself names SYMBOL.
            case CustomKeyCodes.RECENT_SYMBOL_KEYBOARD:
                String activationState = (String) data.data;
                String recentKeyboardName = settingsStore.getString(getRecentSymbolDigitKey());
                KeyboardType keyboardRef = TextUtils.isEmpty(recentKeyboardName)
                        ? (KeyboardType) EnumParser.parseEnum(activationState, KeyboardType.SYMBOL)
                        : (KeyboardType) EnumParser.parseEnum(recentKeyboardName, KeyboardType.SYMBOL);
                activateKeyboard(keyboardRef);
                return 1;
            case CustomKeyCodes.HIDE_KEYBOARD:
                delegate.hideKeyboard();
                return 1;
            case CustomKeyCodes.SHOW_INPUT_METHOD_PICKER:
                delegate.showInputMethodPicker();
                return 1;
            // With nothing composing, the whole field is cleared and a caps refresh is scheduled;
            // while composing, only the composition is aborted and the rest of the text stays.
            case CustomKeyCodes.CLEAR_TEXT:
                if (composingState == ComposingState.NONE) {
                    delegate.clearTextBox();
                    needsCommit = true;
                } else {
                    abortComposing();
                }
                return 1;
            case CustomKeyCodes.LAUNCH_PREFERENCES:
                abortComposing();
                delegate.launchPreferenceActivity();
                return 1;
            case CustomKeyCodes.IME_ACTION:
                commitComposing();
                delegate.sendImeAction((String)data.data);
                return 1;
            // A switch blocked by isRepeatSwitchAllowed still returns 1, so the key is swallowed
            // rather than passed on.
            case CustomKeyCodes.NEXT_LANGUAGE:
                if (isRepeatSwitchAllowed(builder.time)) {
                    resetComposition();
                    delegate.switchToNextLanguage();
                }
                return 1;
            // Bundle switches commit the composition first, while language switches run
            // resetComposition, which also aborts it.
            case CustomKeyCodes.NEXT_INPUT_BUNDLE:
                commitComposing();
                delegate.switchToNextInputBundle(this);
                return 1;
            case CustomKeyCodes.SWITCH_TO_DASHBOARD:
                if (isRepeatSwitchAllowed(builder.time)) {
                    commitComposing();
                    delegate.switchToDashboard();
                }
                return 1;
            case CustomKeyCodes.PREVIOUS_INPUT_BUNDLE:
                commitComposing();
                delegate.switchToPreviousInputBundle();
                return 1;
            case CustomKeyCodes.SWITCH_KEYBOARD:
                switchKeyboard((String) data.data);
                return 1;
            case CustomKeyCodes.SELECT_READING_CANDIDATE:
                getIme().selectReadingTextCandidate((CompletionCandidate) data.data, true);
                return 1;
            case CustomKeyCodes.SELECT_CANDIDATE:
                getIme().selectTextCandidate((CompletionCandidate) data.data, true);
                return 1;
            case CustomKeyCodes.SWITCH_INPUT_BUNDLE:
                commitComposing();
                delegate.switchToInputBundle((String)data.data);
                return 1;
            case CustomKeyCodes.SWITCH_LANGUAGE:
                resetComposition();
                delegate.switchToLanguage((String)data.data);
                return 1;
            // Composition is reset, but code 2 lets a hard BACK key go on to the system. On the
            // soft path, codes 1 and 2 both end handling.
            case KeyEvent.KEYCODE_BACK:
                resetComposition();
                return 2;
            case KeyEvent.KEYCODE_ESCAPE:
                resetComposition();
                return 1;
        }

        return 3;
    }

    /**
     * Allowed only on the PRIME keyboard, outside the bundle titled "dashboard", and more than 200
     * ms after lastSwitchTime. For example, with lastSwitchTime 1000, an event at 1150 is blocked
     * and one at 1201 is allowed. lastSwitchTime is set only on the soft key path.
     */
    private boolean isRepeatSwitchAllowed(long eventTime) {
        return keyboardId == KeyboardType.PRIME && eventTime - lastSwitchTime > 200L
                && !"dashboard".equals(bundleConfig.title);
    }

    /**
     * The editor finishes its composing region first, then the state becomes NONE, which clears
     * the keyboard's composing bit. The IME aborts next, and a caps refresh is flagged because the
     * text may have changed.
     */
    private void resetComposition() {
        delegate.finishComposingText();
        setComposingState(ComposingState.NONE);
        abortComposing();
        needsCommit = true;
    }

    /**
     * For the IME target, the caps mode is recomputed only if an edit flagged it. Any other target
     * recomputes it unconditionally, because the cursor may have moved without an edit passing
     * through this bundle.
     */
    public void handleSelectionChanged(KeyTarget target, int oldSelStart, int oldSelEnd,
            int newSelStart) {
        if (state == ImeState.STATE_READY) {
            getIme().onSelectionChanged(target, oldSelStart, oldSelEnd, newSelStart);
            if (target == KeyTarget.IME) {
                updateCapsModeIfPending();
            } else {
                updateCursorCapsMode();
            }

            compositionTracker.releaseIfIdle(capsMode != 0);
        }
    }


    @Override
    public void handleSoftKeyEvent(KeyEventBuilder event) {
        if (state != ImeState.STATE_READY) {
            event.recycle();
        } else {
            KeyData data = event.keyData[0];
            if (DebugFlags.DEBUG) {
                Logger.debug("keyCode:%d action:%s intention:%s data:%s", data.keyCode,
                        event.action != null ? event.action.toString() : "null",
                        data.intention != null ? data.intention.toString() : "null",
                        data.data != null ? data.data.toString() : "null");
            }

            ++softKeyDepth;

            if (userMetrics != null) {
                userMetrics.trackSoftKeyEvent(event);
            }

            // Kept in a local variable so that the batch begun on this keyboard is ended on the
            // same keyboard, even if the key switches this.keyboard through activateKeyboard.
            IKeyboard activeKeyboard = this.keyboard;
            if (activeKeyboard != null) {
                // Overwrites any modifier mask on the event with the active keyboard's current
                // modifier state.
                event.metaKeyMask = KeyboardStateUtil.getModifierFlags(activeKeyboard);
            }


            // Only the outermost call opens the keyboard's batch and the tracker, so nested events
            // share one batch.
            if (softKeyDepth == 1) {
                if (activeKeyboard != null) {
                    activeKeyboard.beginBatchChangeState();
                }

                compositionTracker.beginTracking();
            }

            if (!compositionTracker.handleKey(data) && !consumeByKeyboard(event)) {
                KeyData originalData = event.keyData[0];
                int handled = handleKeyAction(event);
                if (handled == 3) {
                    // Every key handed to the IME restarts the 200 ms window checked by
                    // isRepeatSwitchAllowed.
                    lastSwitchTime = event.time;
                    if (getIme().handle(event)) {
                        if (userMetrics != null && isCommitKey(originalData)) {
                            userMetrics.trackStartComposing();
                        }
                    } else {
                        // The payload is committed with a cursor position of 1, which places the
                        // cursor after the inserted text.
                        if (KeyCodes.isSpecialKeyCode(originalData.keyCode)) {
                            delegate.commitText((CharSequence) originalData.data, false, 1);
                        } else {
                            delegate.sendKeyData(originalData);
                        }

                        clearTextComposingState();
                        needsCommit = true;
                    }

                    // On a non-PRIME keyboard, the keyboard currently installed decides through
                    // returnToPrime whether this key sends the user back to PRIME.
                    if (keyboardId != KeyboardType.PRIME && this.keyboard != null) {
                        if (this.keyboard.returnToPrime(originalData)) {
                            activateKeyboard(KeyboardType.PRIME);
                        }
                    }
                }
            }


            if (softKeyDepth == 1) {
                // The caps refresh runs before endTracking so that the tracker receives the
                // updated capsMode.
                updateCapsModeIfPending();
                this.compositionTracker.endTracking(this.capsMode != 0);
                if (activeKeyboard != null) {
                    activeKeyboard.endBatchChangeState();
                }
            }

            // The counter is decremented before the event is recycled, so the depth is back to its
            // previous value when the outer call resumes.
            --softKeyDepth;
            event.recycle();
        }
    }

    /**
     * Consumes the pending flag, so several edits within one event cause a single caps
     * recomputation.
     */
    private void updateCapsModeIfPending() {
        if (needsCommit) {
            updateCursorCapsMode();
            needsCommit = false;
        }
    }

    /**
     * The mode comes from the delegate only when autoCapital is on and the IME supports it;
     * otherwise it is 0. The IME is notified only on a change; for example, a mode of 0 followed
     * by a nonzero mode stores that mode and notifies once, and a repeat of the same value does
     * nothing.
     */
    private void updateCursorCapsMode() {
        int mode;
        if (autoCapital && getIme().isAutoCapitalSupported()) {
            mode = delegate.getCursorCapsMode();
        } else {
            mode = 0;
        }

        if (capsMode != mode) {
            capsMode = mode;
            getIme().onCursorCapsModeChanged(mode);
        }
    }

    /**
     * Accepts two fixed key codes, or any key whose intention is COMMIT or DECODE; a null key is
     * never a commit key.
     */
    private static boolean isCommitKey(KeyData keyData) {
        if (keyData != null) {

            if (keyData.keyCode == -10028 || keyData.keyCode == -10029) {
                return true;
            }

            if (keyData.intention != null) {
                switch (keyData.intention) {
                    case COMMIT:
                    case DECODE:
                        return true;
                    default:
                        break;
                }
            }
        }

        return false;
    }

    @Override
    public void selectTextCandidate(CompletionCandidate additiondata, boolean userGesture) {
        if (DebugFlags.DEBUG) {
            String val = String.valueOf(additiondata.text);
            Logger.debug(
                    (new StringBuilder(11 + String.valueOf(val).length())).append("Candidate: ")
                            .append(val).toString());
        }

        if (this.state == ImeState.STATE_READY) {
            if (lastTextCandidate != additiondata) {
                if (bundleConfig.enabled || userGesture) {
                    candidateHistory.announce(additiondata.id);
                }

                lastTextCandidate = additiondata;
                getIme().selectTextCandidate(additiondata, false);
            }
        }
    }

    @Override
    public Map getEnabledInputBundlesByLanguage() {
        return this.delegate.getEnabledInputBundlesByLanguage();
    }

    @Override
    public InputBundle getLastActiveInputBundle() {
        return this.delegate.getLastActiveInputBundle();
    }

    @Override
    public InputBundle getPreviousInputBundle() {
        return this.delegate.getPreviousInputBundle();
    }

    @Override
    public InputBundle getPreviousInputBundleForLanguage(String lang) {
        return this.delegate.getPreviousInputBundleForLanguage(lang);
    }

    @Override
    public void switchToPreviousInputBundle() {
        this.delegate.switchToPreviousInputBundle();
    }

    @Override
    public void hideKeyboard() {
        this.delegate.hideKeyboard();
    }

    @Override
    public void requestCandidates(int id) {
        // The READY check keeps a candidate request from creating the IME while the bundle is
        // inactive.
        if (this.state == ImeState.STATE_READY) {
            this.getIme().requestCandidates(id);
        }
    }

    @Override
    public void setComposingText(CharSequence text, int newCursorPosition) {
        if (DebugFlags.DEBUG) {
            Logger.debug(text != null ? text.toString() : "null");
        }

        if (this.state == ImeState.STATE_READY) {
            if (text == null) {
                text = "";
            }

            boolean stateComposing = !TextUtils.isEmpty(text);
            if (!this.bundleConfig.actionOnDown && this.keyboard != null
                    && this.keyboard.setComposingText(text)) {
                this.setComposingState(
                        stateComposing ? ComposingState.KEYBOARD : ComposingState.NONE);
            } else {
                if (this.composingState == ComposingState.TEXT || stateComposing) {
                    this.delegate.setComposingText(text, newCursorPosition);
                    this.needsCommit = true;
                }

                this.setComposingState(stateComposing ? ComposingState.TEXT : ComposingState.NONE);
            }
        }

    }

    /**
     * Acts only on a change of state. The keyboard's composing state bit is set while the state is
     * TEXT or KEYBOARD and cleared when it is NONE.
     */
    private void setComposingState(int composingState) {
        if (this.composingState != composingState) {
            this.composingState = composingState;
            if (this.keyboard != null) {
                this.keyboard.changeState(256L,
                        composingState == ComposingState.TEXT
                                || composingState == ComposingState.KEYBOARD);
            }
        }

    }

    @Override
    public void textCandidatesUpdated(boolean hasCandidates) {
        this.lastTextCandidate = null;
        if (this.state == ImeState.STATE_READY && this.keyboard != null) {
            this.keyboard.textCandidatesUpdated(hasCandidates);
        }

    }

    @Override
    public void appendTextCandidates(List candidates, CompletionCandidate highlightedCandidate,
            boolean completions) {
        if (DebugFlags.DEBUG) {
            Logger.debug(candidates != null ? "set" : "clear");
        }

        if (this.state == ImeState.STATE_READY && this.keyboard != null) {
            this.keyboard.appendTextCandidates(candidates, highlightedCandidate, completions);
        }

        if (this.userMetrics != null) {
            this.userMetrics.trackTextCandidates(candidates, highlightedCandidate);
        }

    }

    @Override
    public void setReadingTextCandidates(List candidates) {
        if (DebugFlags.DEBUG) {
            Logger.debug(candidates != null ? "set" : "clear");
        }

        if (this.state == ImeState.STATE_READY && this.keyboard != null) {
            this.keyboard.setReadingTextCandidates(candidates);
        }

    }

    @Override
    public void sendKeyData(KeyData keyData) {
        KeyEventBuilder builder = KeyEventBuilder.obtainWithKeyData(keyData);
        if (this.state == ImeState.STATE_READY) {
            if (!this.consumeByKeyboard(builder)) {
                this.delegate.sendKeyData(keyData);
                this.needsCommit = true;
            }
        }

        builder.recycle();
    }

    private boolean consumeByKeyboard(KeyEventBuilder event) {
        return this.keyboard != null && this.keyboard.consumeEvent(event);
    }

    @Override
    public void commitText(CharSequence text, boolean composingText, int newCursorPosition) {
        if (this.state == ImeState.STATE_READY) {
            if (!TextUtils.isEmpty(text) || this.composingState == ComposingState.TEXT) {
                this.delegate.commitText(text, composingText, newCursorPosition);
                this.needsCommit = true;
            }

            this.clearTextComposingState();
        }
    }

    @Override
    public void replaceText(int before, int after, CharSequence text, boolean newCursorPosition) {
        if (this.state == ImeState.STATE_READY) {
            if (newCursorPosition && !TextUtils.isEmpty(text)) {
                if (!this.bundleConfig.actionOnDown && this.keyboard != null
                        && this.keyboard.setComposingText(text)) {
                    this.delegate.replaceText(before, after, "", false);
                    this.setComposingState(ComposingState.KEYBOARD);
                } else {
                    boolean success = this.delegate.replaceText(before, after, text, true);
                    this.setComposingState(success ? ComposingState.TEXT : ComposingState.NONE);
                }
            } else {
                boolean success = this.delegate.replaceText(before, after, text, false);
                this.setComposingState(success ? ComposingState.TEXT : ComposingState.NONE);
            }

            this.needsCommit = true;
        }
    }

    @Override
    public void updateText(int rangeStart, int rangeEnd, CharSequence before, boolean beforeVisible,
            CharSequence after, boolean afterVisible, CharSequence rawAfter) {
        if (this.state == ImeState.STATE_READY) {
            boolean success;
            if (!TextUtils.isEmpty(rawAfter)) {
                if (!this.bundleConfig.actionOnDown && this.keyboard != null
                        && this.keyboard.setComposingText(rawAfter)) {
                    success = this.delegate.updateText(rangeStart, rangeEnd, before, beforeVisible,
                            after, afterVisible, "");
                    if (success) {
                        this.setComposingState(ComposingState.KEYBOARD);
                    }
                } else {
                    success = this.delegate.updateText(rangeStart, rangeEnd, before, beforeVisible,
                            after, afterVisible, rawAfter);
                    if (success) {
                        this.setComposingState(ComposingState.TEXT);
                    }
                }
            } else {
                success = this.delegate.updateText(rangeStart, rangeEnd, before, beforeVisible,
                        after, afterVisible, rawAfter);
                if (success) {
                    this.setComposingState(ComposingState.NONE);
                }
            }

            if (success) {
                this.needsCommit = true;
            }
        }

    }

    /**
     * Only editor-side composition is cleared; a KEYBOARD composition survives commits made
     * through the editor.
     */
    private void clearTextComposingState() {
        if (this.composingState == ComposingState.TEXT) {
            this.setComposingState(ComposingState.NONE);
        }

    }

    @Override
    public CharSequence getTextBeforeCursor(int length, int amount) {
        return this.delegate.getTextBeforeCursor(length, amount);
    }

    @Override
    public CharSequence getTextAfterCursor(int length, int amount) {
        return this.delegate.getTextAfterCursor(length, amount);
    }

    @Override
    public SurroundingText getSurroundingText(int beforeLength, int afterLength, int amount) {
        return this.delegate.getSurroundingText(beforeLength, afterLength, amount);
    }

    @Override
    public void finishAsyncCall() {
    }

    @Override
    public IUserMetrics getUserMetrics() {
        return this.userMetrics;
    }

    @Override
    public void changeKeyboardState(long flags, boolean enable) {
        if (this.keyboard != null && this.keyboard.isStateSupported(flags)) {
            this.keyboard.changeState(flags, enable);
        }

    }

    @Override
    public ViewGroup getKeyboardViewParent(CandidateContainer placeholder) {
        return this.delegate.getKeyboardViewParent(placeholder);
    }

    @Override
    public void onKeyboardStateChanged(long oldStates, long newStates) {
        if (this.state == ImeState.STATE_READY && this.keyboardId == KeyboardType.PRIME && this.ime != null) {
            this.ime.onKeyboardStateChanged(oldStates, newStates);
            long flags = this.keyboardDef.flagBits;
            if (this.userMetrics != null && ((newStates ^ oldStates) & flags) != 0L) {
                this.userMetrics.trackSwitchKeyboardWithState(this, flags & newStates);
            }
        }

    }

    @Override
    public void setKeyboardViewShown(CandidateContainer placeholder, boolean isShown) {
        // A keyboard of a bundle that is not active (one activated for its snapshot) shows and
        // hides nothing.
        if (this.state == ImeState.STATE_READY) {
            this.delegate.setKeyboardViewShown(placeholder, isShown);
        }
    }

    @Override
    public boolean isFullscreenMode() {
        return this.delegate.isFullscreenMode();
    }

    @Override
    public IPopupViewManager getPopupViewManager() {
        return this.delegate.getPopupViewManager();
    }

    @Override
    public void onKeyboardViewChanged(CandidateContainer placeholder) {
        this.updateKeyboardView(placeholder);
    }

    @Override
    public void addKeyboardViewSwitchAnimator(CandidateContainer placeholder,
            IKeyboardViewSwitchAnimator animator) {
        this.delegate.addKeyboardViewSwitchAnimator(placeholder, animator);
    }

    @Override
    public void removeKeyboardViewSwitchAnimator(CandidateContainer placeholder,
            IKeyboardViewSwitchAnimator animator) {
        this.delegate.removeKeyboardViewSwitchAnimator(placeholder, animator);
    }

    @Override
    public SoftKeyboardView loadSoftKeyboardView(IKeyboardViewOwner owner, int viewId,
            ViewGroup parent) {
        return this.delegate.loadSoftKeyboardView(owner, viewId, parent);
    }

    @Override
    public boolean isInTutorial() {
        return this.delegate.isInTutorial();
    }

    @Override
    public void finishComposingText() {
        if (this.state == ImeState.STATE_READY) {
            if (this.composingState == ComposingState.TEXT) {
                this.delegate.finishComposingText();
                this.needsCommit = true;
            } else if (this.composingState == ComposingState.KEYBOARD && this.keyboard != null) {
                this.keyboard.setComposingText("");
            }

            this.setComposingState(ComposingState.NONE);
        }

    }

    public void handleCompletions(CompletionInfo[] completions) {
        // Completions reach the IME only when the bundle is READY and bundleConfig.visible is set.
        if (this.state == ImeState.STATE_READY && this.bundleConfig.visible) {
            this.ime.onDisplayCompletions(completions);
        }

    }

    /**
     * Works as a toggle: from PRIME it opens the requested type, and from any other type it
     * returns to PRIME whatever the argument. For example, calling it with DIGIT while SYMBOL is
     * showing opens PRIME.
     */
    public void switchToKeyboard(KeyboardType keyboard) {
        if (this.keyboardId == KeyboardType.PRIME) {
            activateKeyboard(keyboard);
        } else {
            activateKeyboard(KeyboardType.PRIME);
        }
    }

    public void setFullscreen(boolean locked) {
        // The full-screen flag is applied to the active keyboard only; other cached keyboards keep
        // their state.
        if (this.state == ImeState.STATE_READY && this.keyboard != null) {
            this.keyboard.changeState(KeyboardStates.STATE_FULL_SCREEN_MODE, locked);
        }
    }

    @Override
    public void setComposingRegion(int start, int end) {
        if (this.state == ImeState.STATE_READY && this.bundleConfig.actionOnDown) {
            boolean success = this.delegate.setComposingRegion(start, end);
            this.setComposingState(success ? ComposingState.TEXT : ComposingState.NONE);
            this.needsCommit = true;
        }
    }

    /**
     * Batch-edit calls and selection offsets are forwarded without a READY check.
     */
    @Override
    public void beginBatchEdit() {
        this.delegate.beginBatchEdit();
    }

    @Override
    public void endBatchEdit() {
        this.delegate.endBatchEdit();
    }

    @Override
    public void offsetSelection(int offset, int count) {
        this.delegate.offsetSelection(offset, count);
    }
}
