/*
 * Connects the keyboard framework to a decoder for Latin-script typing. It builds a decoder
 * configuration from preferences, experiment flags and the editor field, turns key, gesture, voice
 * and candidate events into decoder requests, and applies the responses through mInputSession. The
 * session, the decoder and the undo history are shared state, read and written mostly under
 * InputLock.LOCK, and every request id comes from one counter. initialize must run before anything
 * else because it creates the handler, the session and the counter. Selection changes are held
 * back by a delayed task, which is run early before the next event, shift change or idle wait so
 * the session always reflects the latest cursor.
 */
package com.google.android.apps.inputmethod.libs.latin;

import android.content.Context;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import com.google.android.apps.inputmethod.libs.framework.core.Candidate;
import com.google.android.apps.inputmethod.libs.framework.core.DefaultExperimentConfiguration;
import com.google.android.apps.inputmethod.libs.framework.core.Event;
import com.google.android.apps.inputmethod.libs.framework.core.IExperimentConfiguration;
import com.google.android.apps.inputmethod.libs.framework.core.IImeDelegate;
import com.google.android.apps.inputmethod.libs.framework.core.IMetricsTimer;
import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.core.SelectionChangeTracker;
import unnamed.SurroundingText;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.ImeDef;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyboardGroupDef;
import com.google.android.apps.inputmethod.libs.framework.ime.AbstractIme;
import com.google.android.apps.inputmethod.libs.inputcontext.IClientRequestIdGenerator;
import com.google.inputmethod.keyboard.decoder.nano.KeyboardData$KeyboardLayout;
import com.google.inputmethod.keyboard.decoder.nano.KeyboardDecoderProtos$ParseInputContextResponse;
import com.google.inputmethod.keyboard.decoder.nano.Touch$TouchData;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import unnamed.DebugSettings;
import unnamed.EditorInfoUtils;
import unnamed.PrivateFieldChecker;
import unnamed.Defaults;
import unnamed.LocaleUtils;
import unnamed.Logger;
import unnamed.UndoManager;
import unnamed.CandidateSelector;
import unnamed.InputLock;
import unnamed.InputSession;
import unnamed.PostedRecapitalizer;
import unnamed.TextFormatter;
import unnamed.CandidateExtras;
import unnamed.EmptyMetadata;
import unnamed.NullVoiceTranscriptor;
import unnamed.DelayedSelectionTask;
import unnamed.DecoderSource;
import unnamed.AutocorrectionOptions;
import unnamed.LiteralPenaltyOptions;
import unnamed.AbortRequest;
import unnamed.AbortResponse;
import unnamed.ResponseExtras;
import unnamed.CompoundingOptions;
import unnamed.SuggestionsSnapshot;
import unnamed.DecoderConfig;
import unnamed.RecapitalizeRequest;
import unnamed.RecapitalizeResponse;
import unnamed.SuggestionRequest;
import unnamed.SuggestionResponse;
import unnamed.VoiceTranscription;
import unnamed.VoiceTranscriptionRequest;
import unnamed.VoiceTranscriptionResponse;
import unnamed.KeyInputRequest;
import unnamed.ModifierUtils;
import unnamed.Decoder;
import unnamed.DecoderRequestBuilder;
import unnamed.DecoderManager;
import unnamed.DecoderInitTask;
import unnamed.DecoderIdleTask;

/**
 * The instance is handed to the InputSession constructor in initialize, and
 * generateClientRequestId draws from requestIdCounter, so every id this class issues after one
 * initialize is distinct.
 */
public class LatinIme extends AbstractIme implements IClientRequestIdGenerator {

    /**
     * Holds committed text that can be restored; its locked and pending flags decide whether key
     * -10052 restores text and whether requestCandidates returns an empty list.
     */
    private UndoManager undoManager;
    /**
     * Tracks a moving candidate index for keys -10061, -10053 and -10054, and is dismissed by
     * -10062.
     */
    private CandidateSelector candidateSelector;
    /**
     * Created in initialize and bound to the calling thread's looper; the delayed selection task
     * is posted to it.
     */
    private Handler handler;
    private EditorInfo editorInfo;
    /**
     * Shared decoder-side state (composing, stateValid, shiftState, suggestions, pending flags);
     * most reads and writes of it happen under InputLock.LOCK.
     */
    public InputSession mInputSession;
    /**
     * When non-null, requestCandidates offers only this candidate; it is cleared on index commit,
     * on selecting a RESTORABLE_TEXT candidate, and after most handled key events.
     */
    public Candidate restorableCandidate;
    private IExperimentConfiguration experimentConfiguration;
    /**
     * Null until the first onKeyboardActivated, then the last type seen, so a change of type can
     * be detected.
     */
    private KeyboardGroupDef.KeyboardType keyboardType = null;
    private IVoiceImeTranscriptor voiceTranscriptor;
    /**
     * At most one delayed selection task exists: it is posted 200 ms after a selection change, run
     * early by flushPendingSelection and dropped without running by cancelPendingSelection.
     */
    public Runnable pendingSelectionTask;
    private Locale locale;
    /**
     * Starts at zero in initialize, so the first id handed out is 1.
     */
    private AtomicLong requestIdCounter;
    private DecoderManager decoderManager;
    /**
     * Recomputed on every onActivate; when true, metrics 61, 92 and 93 are dropped.
     */
    private boolean privateField;
    /**
     * True between a -10042 start and either a -10066 stop or the first non-voice event handled
     * afterwards.
     */
    private AtomicBoolean voiceStreaming = new AtomicBoolean(false);
    private boolean defAutoCapitalization = false;
    /**
     * When true, activation and shift-state changes also request a decode even if nothing was
     * marked for update.
     */
    private boolean autosaveEnabled = true;
    /**
     * Shift-state tracking in onKeyboardStateChanged and recapitalization in handle only run while
     * this is true.
     */
    private AtomicBoolean primeKeyboardActive = new AtomicBoolean(false);
    private AtomicBoolean emojiSearchField = new AtomicBoolean(false);
    /**
     * Set by markNeedsUpdate and reset only in onActivate; onKeyboardStateChanged reads it to
     * decide whether to decode.
     */
    private boolean needsUpdate = false;
    /**
     * Marks that a delete has been handled and its decode is deferred until key -10055 arrives.
     */
    private boolean pendingDecodeAfterDelete = false;
    /**
     * Result of attaching the session to the decoder manager; while false, shouldHandleEvent
     * rejects every event.
     */
    private boolean decoderAttached = false;

    /**
     * Easy access to an instance of {@link DecoderManager}.
     */
    private final DecoderManager getDecoderManager() {
        // Fetched on first use from the application context, so mContext must already be set; in
        // initialize this happens only after super.initialize.
        if (decoderManager == null) {
            decoderManager = DecoderManager.getInstance(mContext.getApplicationContext());
        }
        return decoderManager;
    }

    @Override
    public void initialize(Context context, ImeDef def, IImeDelegate delegate) {
        // Runs first because the lines below read the inherited mImeDef, mContext, mPreferences
        // and mImeDelegate.
        super.initialize(context, def, delegate);
        (new Object[1])[0] = mImeDef.id;
        // The locale parsed from the ImeDef id feeds the candidate selector tag, the config locale
        // tag and the per-locale compounding flag names.
        locale = LocaleUtils.parseLocale(def.id);

        // The counter, handler, session, undo manager and selector are built under InputLock.LOCK,
        // the same lock later session reads take.
        synchronized (InputLock.LOCK) {
            this.requestIdCounter = new AtomicLong(0);
            // A Handler created with no arguments uses the current thread's looper, so the delayed
            // selection task later runs on this thread.
            this.handler = new Handler();
            boolean accountPersonalization = def.preferences.getBoolean(R.bool.account_personalization, false);
            this.mInputSession = new InputSession(mContext, mPreferences, getImeDelegate(),
                    new DecoderSource(getDecoderManager().decoder), this.handler,
                    DefaultExperimentConfiguration.INSTANCE, this, accountPersonalization);
            this.experimentConfiguration = DefaultExperimentConfiguration.INSTANCE;

            List<Locale> locales = Collections.singletonList(locale);
            // If attach fails, decoderAttached stays false and shouldHandleEvent turns away every
            // event for this IME.
            decoderAttached = getDecoderManager().attach(mInputSession, locales);
            undoManager = new UndoManager(mImeDelegate);
            candidateSelector = new CandidateSelector(mImeDelegate, LocaleUtils.getLocaleTag(locale));
        }

        // The delay is read by raw resource id and written straight onto the decoder object the
        // manager holds.
        int initializationDelay = def.preferences.getInt(2131623977);
        getDecoderManager().decoder.initializationDelayMs = initializationDelay;

        autosaveEnabled = def.preferences.getBoolean(R.bool.autosave_enabled, true);

        defAutoCapitalization = def.preferences.getBoolean(R.bool.autocapitalization_enabled, false);
        // voiceTranscriptor is assigned only here, so every later start, stop and disconnect goes
        // to the null transcriptor.
        voiceTranscriptor = NullVoiceTranscriptor.INSTANCE;
    }

    public IImeDelegate getImeDelegate() {
        return this.mImeDelegate;
    }

    @Override
    public void close() {
        // Log blacklisted words.
        if (canLogMetrics2(61)) {
            // Locale codes are built with Locale.toString, for example en_US, and logged together
            // with the decoder's blacklisted words.
            List<Locale> locales = getDecoderManager().getLocales();
            String[] codes = new String[locales.size()];
            for (int i = 0; i < locales.size(); ++i) {
                codes[i] = locales.get(i).toString();
            }
            logMetricsUnlessPrivate(61,
                    getDecoderManager().decoder.decoderService.getBlacklistedWords().words, codes);
        }
        super.close();
    }

    @Override
    public void onActivate(EditorInfo editorInfo) {
        super.onActivate(editorInfo);
        this.editorInfo = editorInfo;
        (new Object[1])[0] = EditorInfoUtils.getDescription(mContext, this.editorInfo);
        // Computed before any metric is logged for this field, since canLogMetrics2 and
        // logMetricsUnlessPrivate depend on it.
        privateField = PrivateFieldChecker.isPrivate(this.editorInfo);

        // Per-field flags are reset so a deferred delete decode or an update mark from the
        // previous field does not carry over.
        needsUpdate = false;
        pendingDecodeAfterDelete = false;

        // Read before createDecoderConfig runs, because passiveMode and emojiSearchEnabled in the
        // config depend on it.
        emojiSearchField.set(EditorInfoUtils.isEmojiSearchField(mContext, editorInfo));

        synchronized (InputLock.LOCK) {
            long beforeConfig = System.currentTimeMillis();
            // The new config is applied before the context is parsed; updateInputContext(true,
            // false) passes smart=true, so learned words are not reported on activation.
            getDecoderManager().decoder.setConfig(createDecoderConfig(this.editorInfo));
            updateInputContext(true, false);
            (new Object[1])[0] = System.currentTimeMillis() - beforeConfig;

            // Loads the decoder right away for emoji search fields, otherwise schedules the idle task.
            DecoderManager manager = getDecoderManager();
            if (emojiSearchField.get()) {
                // A pending idle task is cancelled without interrupting one already running, so it
                // does not follow the immediate decoder init.
                if (manager.idleFuture != null) {
                    manager.idleFuture.cancel(false);
                    manager.idleFuture = null;
                }
                manager.executor.execute(new DecoderInitTask(manager.appContext, manager.getLocales(), manager,
                        Defaults.DEFAULT_OPTIONS));
            } else if (manager.idleFuture == null) {
                // Scheduled only when none is pending, so repeated activations in normal fields do
                // not stack idle tasks; it fires after two minutes.
                manager.idleFuture = manager.executor.schedule(new DecoderIdleTask(manager), 2L, TimeUnit.MINUTES);
            }

            InputSession inputSession = this.mInputSession;
            boolean emojiSearch = emojiSearchField.get();
            // Nested synchronized on the same lock is reentrant, so this inner block cannot
            // deadlock with the outer one.
            synchronized (InputLock.LOCK) {
                inputSession.emojiSearchActive = emojiSearch;
            }
        }

        if (autosaveEnabled) {
            // With skipPrediction false, requestDecode also marks a suggestion fetch as pending,
            // which the next space-like key may wait on.
            requestDecode(generateClientRequestId(), false);
        }
    }

    @Override
    public void onKeyboardActivated(KeyboardGroupDef.KeyboardType type, boolean isLanguageChange) {
        super.onKeyboardActivated(type, isLanguageChange);
        // Recorded for every activation, so recapitalization and shift tracking follow the
        // keyboard now shown.
        primeKeyboardActive.set(type == KeyboardGroupDef.KeyboardType.PRIME);

        // The first activation records the type; later, only a change of type stops transcription,
        // so reactivating the same keyboard keeps voice input running.
        if (keyboardType == null) {
            keyboardType = type;
            voiceTranscriptor.stopTranscription();
        } else if (keyboardType != type) {
            voiceTranscriptor.stopTranscription();
            keyboardType = type;
        }

        // Resends -200001, the same code updateInputContext sends when the session is valid or
        // composing, so the new keyboard learns the current state.
        if (mInputSession.stateValid.get() || mInputSession.composing.get()) {
            sendKeyCode(-200001);
        }

        // Both the prime and the symbol keyboard receive key -10065 carrying the decoder's locale
        // list.
        if (type == KeyboardGroupDef.KeyboardType.PRIME
                || type == KeyboardGroupDef.KeyboardType.SYMBOL) {
            // Send the current locales to the decoder.
            KeyData codePointKeyData = new KeyData(-10065,
                    null, getDecoderManager().getLocales());
            doSendKeyData(codePointKeyData, 0);
        }

        // Clear candidates on prime keyboard
        if (type == KeyboardGroupDef.KeyboardType.PRIME
                || type == KeyboardGroupDef.KeyboardType.SYMBOL) {
            synchronized (InputLock.LOCK) {
                // Suggestions are cleared and the delegate notified only when they are visible, so
                // hidden lists cause no redundant update.
                if (mInputSession.suggestions.isVisible()) {
                    mInputSession.suggestions.clear();
                    mImeDelegate.textCandidatesUpdated(shouldShowSuggestions());
                }
            }
        }
    }

    public DecoderConfig createDecoderConfig(EditorInfo editorInfo) {
        DecoderConfig config = new DecoderConfig();
        // The should* values come from overrides below that also require a user preference, so a
        // preference off disables the feature whatever the field allows.
        config.autoCorrectionEnabled = shouldEnableAutoCorrection();
        config.nextWordPredictionEnabled = mPreferences.getBoolean("next_word_prediction", false);
        config.composingPredictionEnabled = mPreferences.getBoolean(R.string.composing_prediction, false);
        config.sequencePredictionEnabled = mPreferences.getBoolean(R.string.sequence_prediction, false);
        config.learningEnabled = shouldEnableLearning();
        // Auto-capitalization needs both the preference and field support from
        // isAutoCapitalSupported.
        config.autoCapitalizationEnabled = mPreferences.getBoolean(R.string.autocapitalization_enabled, false)
                && isAutoCapitalSupported();
        // Example: suggestions and autocorrection both off in a normal field gives passive mode;
        // an emoji search field is passive even when suggestions are on.
        config.passiveMode = !isSuggestionActive() || emojiSearchField.get();
        config.compoundingOptions = new CompoundingOptions();
        config.defAutoCapitalization = defAutoCapitalization;
        config.dedupComposingSuggestions = experimentConfiguration.getBoolean("dedup_composing_suggestions", false);
        config.dedupComposingSuggestionsGesture =
                experimentConfiguration.getBoolean("dedup_composing_suggestions_gesture", true);
        // The following limits are fixed here rather than read from preferences or flags.
        config.fullConfig = true;
        config.recapitalizationEnabled = false;
        config.localeTag = LocaleUtils.getLocaleTag(locale);
        config.contextLength = 40;
        config.contextWordCount = 2;
        config.maxInputLength = 120;
        config.maxCandidateCount = 15;
        config.maxWordLength = 20;
        config.predictionEnabled = true;
        config.spellCheckEnabled = true;
        // Example: with debug on and the flag unset the cache size is 3; with debug off it is 0
        // whatever the flag says.
        config.inputContextForDebugCacheSize = DebugSettings.isDebugEnabled(mContext)
                ? (int) experimentConfiguration.getLong("input_context_for_debug_cache_size", 3L)
                : 0; // default: 0 (disabled)
        config.emojiSearchEnabled = emojiSearchField.get();

        // Per-locale compounding settings from the experiment configuration.
        if (config.nextWordPredictionEnabled || config.autoCorrectionEnabled) {
            boolean autoCompounding = experimentConfiguration.getBoolean(
                    String.format("%s_enable_auto_compounding", locale), false);
            boolean compoundGermanNouns = experimentConfiguration.getBoolean(
                    String.format("%s_auto_compound_german_nouns", locale), false);
            float scorePerCompounding = experimentConfiguration.getFloat(
                    String.format("%s_auto_compound_score_per_compounding", locale), 0.0f);
            // The options are written only when compounding is on or the score is non-zero;
            // otherwise the CompoundingOptions defaults stay.
            if (autoCompounding || scorePerCompounding != 0.0f) {
                config.compoundingOptions.autoCompoundingEnabled = autoCompounding;
                config.compoundingOptions.compoundGermanNouns = compoundGermanNouns;
                config.compoundingOptions.scorePerCompounding = scorePerCompounding;
            }
        }
        // These three options are set regardless of whether prediction or autocorrection is
        // enabled.
        config.compoundingOptions.retainAutocorrectionAfterRevert =
                experimentConfiguration.getBoolean("retain_autocorrection_after_revert", false);
        config.compoundingOptions.emojiUserHistoryPredictions =
                experimentConfiguration.getBoolean("enable_emoji_user_history_predictions", false);
        config.compoundingOptions.neuralSpatialModel =
                experimentConfiguration.getBoolean("enable_neural_spatial_model", false);

        // capitalization mode requested by the field
        int capitalizationMode;
        // The order of checks means sentence capitalization wins: a field with both CAP_SENTENCES
        // and CAP_WORDS gets mode 1.
        if ((editorInfo.inputType & InputType.TYPE_TEXT_FLAG_CAP_SENTENCES) != 0) {
            capitalizationMode = 1;
        } else if ((editorInfo.inputType & InputType.TYPE_TEXT_FLAG_CAP_WORDS)
                != 0) {
            capitalizationMode = 2;
        } else if ((editorInfo.inputType & InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS) != 0) {
            capitalizationMode = 3;
        } else {
            capitalizationMode = 0;
        }
        config.capitalizationMode = capitalizationMode;
        boolean gestureEnabled = mImeDef.preferences.getBoolean(R.bool.gesture_enabled, false);
        // Gesture typing sets keyboard mode 3 and turns composing dedup off even if the experiment
        // flag enabled it.
        if (gestureEnabled) {
            config.keyboardMode = 3;
            config.dedupComposingSuggestions = false;
        }
        AutocorrectionOptions autocorrectionOptions = new AutocorrectionOptions();
        LiteralPenaltyOptions literalPenaltyOptions = new LiteralPenaltyOptions();
        List<Locale> locales = getDecoderManager().getLocales();
        boolean adaptingLocale = false;
        // Adaptation is considered only when the decoder runs exactly one locale.
        if (locales.size() == 1) {
            String inputLocale = LocaleUtils.getLanguage(locales.get(0));
            String inputFieldLocale = LocaleUtils.getLanguage(mContext);
            // Each comma-separated entry is either input|context or a single language meaning both
            // must match; example: de|en matches input language de with context language en, while
            // fr matches only fr with fr.
            for (String spec : experimentConfiguration.getString("enable_autocorrection_adaptation_locales",
                    "").split(",")) {
                String[] split = spec.split("\\|");
                if (split.length < 0) {
                    continue;
                }
                if (split[0].equals(inputLocale)) {
                    String fieldLocale = split.length < 2 ? split[0] : split[1];
                    if (fieldLocale.equals(inputFieldLocale)) {
                        adaptingLocale = true;
                        break;
                    }
                }
            }
        }
        // Literal penalty defaults are step 0.5, min 0 and max 20 when the flags are absent.
        literalPenaltyOptions.adaptationEnabled = adaptingLocale;
        literalPenaltyOptions.startPenaltyStep = experimentConfiguration.getFloat("literal_start_penalty_step", 0.5f);
        literalPenaltyOptions.startPenaltyMin = experimentConfiguration.getFloat("literal_start_penalty_min", 0.0f);
        literalPenaltyOptions.startPenaltyMax = experimentConfiguration.getFloat("literal_start_penalty_max", 20.0f);
        autocorrectionOptions.literalPenaltyOptions = literalPenaltyOptions;
        config.autocorrectionOptions = autocorrectionOptions;
        return config;
    }

    @Override
    public boolean computeShouldShowSuggestions(EditorInfo editorInfo) {
        // Suggestions need both the user preference and the base class decision for this field.
        return mPreferences.getBoolean(R.string.suggestions_enabled, false)
                && super.computeShouldShowSuggestions(editorInfo);
    }

    @Override
    public boolean computeShouldEnableAutoCorrection(EditorInfo editorInfo) {
        // Autocorrection needs both the user preference and the base class decision for this
        // field.
        return mPreferences.getBoolean("pref_key_auto_correction", false)
                && super.computeShouldEnableAutoCorrection(editorInfo);
    }

    @Override
    protected boolean computeShouldEnableLearning(EditorInfo editorInfo) {
        // Learning needs both the personalized-dictionary preference and the base class decision
        // for this field.
        return mPreferences.getBoolean("pref_key_use_personalized_dicts", false)
                && super.computeShouldEnableLearning(editorInfo);
    }

    private final boolean isSuggestionActive() {
        // True if any of suggestions, autocorrection or emoji search is on; requestDecode does
        // nothing while this is false.
        return shouldShowSuggestions() || shouldEnableAutoCorrection() || emojiSearchField.get();
    }

    @Override
    public void onDeactivate() {
        // Sends -200002, the same code updateInputContext sends when the session is neither valid
        // nor composing.
        sendKeyCode(-200002);
        // Cancel pending tasks.
        cancelPendingSelection();

        // Disconnecting before super.onDeactivate ends voice input for the field being left.
        this.voiceTranscriptor.disconnect();
        super.onDeactivate();
    }

    /**
     * Cancels any pending selection-change task.
     */
    private final void cancelPendingSelection() {
        // Unlike flushPendingSelection, the task is dropped without running.
        if (pendingSelectionTask != null) {
            handler.removeCallbacks(pendingSelectionTask);
            pendingSelectionTask = null;
        }
    }

    /**
     * Overridden with no body, so the base finishComposing behaviour does not run for this IME.
     */
    @Override
    public void finishComposing() {
    }

    @Override
    public void abortComposing() {
        // Learned words are reported before the abort changes the decoder state.
        refreshLearnedWords();

        Decoder decoder = getDecoderManager().decoder;
        long requestId = generateClientRequestId();
        // With an invalid decoder state the abort is only logged and no request is sent.
        if (!decoder.inputSession.stateValid.get()) {
            Logger.error("Delight4Decoder", "abortComposing(): Decoder state is invalid");
        } else {
            IMetricsTimer timer = decoder.metrics.startTimer(56);
            AbortRequest request = new AbortRequest();
            request.header = decoder.createRequestHeader(requestId);
            (new Object[1])[0] = request.header.requestId;
            AbortResponse response = decoder.decoderService.abortComposing(request);
            // When the response has no output, the session state is left as it was; the timer
            // stops either way.
            if (response.output != null) {
                (new Object[1])[0] = TextFormatter.format(response.output);
                decoder.inputSession.restoreState(response.output.state);
            }
            timer.stop();
        }
    }

    @Override
    public boolean handle(Event event) {
        // Returning false leaves the event to other handlers; the filter also rejects everything
        // while the decoder is not attached.
        if (!shouldHandleEvent(event)) {
            return false;
        }

        boolean handled = false;

        // Only the first key of the event is examined throughout this method.
        KeyData keyData = event.keys[0];
        int keyCode = keyData.code;

        // A layout update is handled before the session state check below, so it reaches the
        // decoder even when the session is not valid.
        if (keyCode == -10044) {
            // Handles keyboard layout update
            KeyboardData$KeyboardLayout keyboardLayout = (KeyboardData$KeyboardLayout) keyData.value;
            if (keyboardLayout != null) {
                Decoder decoder = getDecoderManager().decoder;
                DecoderRequestBuilder builder = new DecoderRequestBuilder();
                builder.keyboardLayout = keyboardLayout;
                builder.updateLayout = true;
                decoder.processEvent(-10044, builder.build());
                logMetricsUnlessPrivate(93, keyboardLayout, mImeDef.className,
                        mImeDef.keyboardGroupDef.groupId);
                handled = true;
            } else {
                Logger.warn("LatinIme", "handleUpdateKeyboardLayout() : Null KeyboardLayout");
            }
            // -10044 is never a transcription key, so a layout update always ends voice streaming
            // if it was on.
            if (handled) {
                if (!isTranscriptionKey(event) && voiceStreaming.getAndSet(false)) {
                    // A different event type has come. Stop voice data transcription.
                    this.voiceTranscriptor.stopTranscription();
                }
            }
        }
        if (!handled) {
            // The delayed selection task runs first so the session reflects the latest cursor
            // before its state is checked.
            flushPendingSelection();

            // With a session neither valid nor composing, the event is left to other handlers.
            if (!mInputSession.stateValid.get() && !mInputSession.composing.get()) {
                return false;
            }

            if (!isTranscriptionKey(event) && voiceStreaming.getAndSet(false)) {
                // A different event type has come. Stop voice data transcription.
                this.voiceTranscriptor.stopTranscription();
            }

            // Waits for a pending gesture, or for a pending suggestion fetch before space,
            // comma, enter or period.
            boolean waitForUpdates = mInputSession.gesturePending.get();
            if (!waitForUpdates) {
                KeyData firstKey = event.keys[0];
                if (firstKey != null) {
                    int code = firstKey.code;
                    // Waiting is needed only when the session is ready, has suggestions and still
                    // has a fetch pending; otherwise the key goes straight on.
                    waitForUpdates = (code == 62 || code == 55 || code == 66 || code == 56)
                            && mInputSession.isReady()
                            && mInputSession.hasSuggestions()
                            && mInputSession.suggestionFetchPending.get();
                }
            }
            if (waitForUpdates) {
                InputSession inputSession = mInputSession;
                // Off the main thread no waiting happens and the event continues at once.
                if (!inputSession.isMainThread()) {
                    Logger.error("InputContext", "Only the main thread should wait.");
                } else {
                    // The timeout is read by raw resource id with a default of 100 ms.
                    long timeout = inputSession.experimentConfiguration.getLong(2131689487, 100L);
                    (new Object[1])[0] = timeout;
                    long start = System.currentTimeMillis();
                    synchronized (InputLock.LOCK) {
                        // A queued fetch is pulled off the handler and run here, so its result
                        // need not wait for the handler.
                        if (inputSession.pendingFetchTask != null && !inputSession.pendingFetchTask.done.get()) {
                            inputSession.handler.removeCallbacks(inputSession.pendingFetchTask);
                            inputSession.pendingFetchTask.run();
                        }
                        // wait releases InputLock.LOCK, letting other threads clear the pending
                        // flags; after each wake-up the flags and the elapsed time are checked
                        // again.
                        while (System.currentTimeMillis() - start < timeout
                                && (inputSession.gesturePending.get()
                                        || inputSession.suggestionFetchPending.get())) {
                            try {
                                InputLock.LOCK.wait(timeout);
                                long elapsed = System.currentTimeMillis() - start;
                                (new Object[1])[0] = elapsed;
                            } catch (InterruptedException e) {
                                long elapsed = System.currentTimeMillis() - start;
                                (new Object[1])[0] = elapsed;
                            }
                            if (inputSession.pendingFetchTask != null
                                    && !inputSession.pendingFetchTask.done.get()) {
                                inputSession.handler.removeCallbacks(inputSession.pendingFetchTask);
                                inputSession.pendingFetchTask.run();
                            }
                        }
                        // After the loop both flags are forced false and logged if still set, so
                        // later events do not wait on the same stale state.
                        if (inputSession.gesturePending.getAndSet(false)) {
                            Logger.error("InputContext", "Timed out while waiting for gesture finish.");
                        }
                        if (inputSession.suggestionFetchPending.getAndSet(false)) {
                            Logger.error("InputContext",
                                    "Timed out while waiting for suggestion fetch request.");
                        }
                    }
                }
            }

            KeyData keyData2 = event.keys[0];
            // Key -10073 is consumed whether or not the emojis can be sent; the value must be an
            // Integer count.
            if (keyData2 != null && keyData2.code == -10073) {
                if (!emojiSearchField.get()) {
                    Logger.error("LatinIme", "requested emoji in non-emoji-search field");
                } else if (!(keyData2.value instanceof Integer)) {
                    Logger.error("LatinIme", "requested emoji without a count");
                } else {
                    // The requested count is passed to the session and the resulting candidates go
                    // back to the delegate in a -10074 event.
                    List<Candidate> emojis = mInputSession.getCandidates((Integer) keyData2.value);
                    Event emojiEvent = Event.obtain(
                            new KeyData(-10074, null, emojis));
                    mImeDelegate.sendEvent(emojiEvent);
                }
                handled = true;
            }

            if (!handled) {
                KeyData keyData3 = event.keys[0];
                switch (keyData3.code) {

                    case -200006:
                        // A -200006 key without a VoiceTranscription value is not handled here and
                        // falls through to the later checks.
                        if (keyData3.value instanceof VoiceTranscription) {
                            Decoder decoder = getDecoderManager().decoder;
                            long requestId = generateClientRequestId();
                            VoiceTranscription transcription = (VoiceTranscription) keyData3.value;
                            // With an invalid decoder state nothing is sent, but the key is still
                            // marked handled.
                            if (!decoder.inputSession.stateValid.get()) {
                                Logger.error("Delight4Decoder",
                                        "processVoiceTranscription(): Decoder state is invalid");
                            } else {
                                IMetricsTimer timer = decoder.metrics.startTimer(46);
                                VoiceTranscriptionRequest request = new VoiceTranscriptionRequest();
                                request.header = decoder.createRequestHeader(requestId);
                                request.transcription = transcription;
                                (new Object[1])[0] = request.header.requestId;
                                IMetricsTimer serviceTimer = decoder.metrics.startTimer(47);
                                VoiceTranscriptionResponse response =
                                        decoder.decoderService.onVoiceTranscription(request);
                                serviceTimer.stop();
                                // On a failed status only the timer stops; the output is not
                                // applied.
                                if (!decoder.checkStatus(response.status, "processVoiceTranscription")) {
                                    timer.stop();
                                } else {
                                    // A missing extras object is replaced with an empty one so
                                    // applyOutput and handleExtras always receive one.
                                    if (response.extras == null) {
                                        response.extras = new ResponseExtras();
                                    }
                                    (new Object[1])[0] = TextFormatter.format(response.output);
                                    decoder.inputSession.applyOutput(response.output, 20, response.extras,
                                            requestId);
                                    decoder.handleExtras(response.extras);
                                    timer.stop();
                                }
                            }
                            handled = true;
                        }
                        break;

                    case -10042:
                        this.voiceTranscriptor.startTranscription();
                        // Streaming stays on until a stop key or the next non-voice event, which
                        // stops transcription in handle.
                        voiceStreaming.set(true);
                        handled = true;
                        break;

                    case -10066:
                        this.voiceTranscriptor.stopTranscription();
                        voiceStreaming.set(false);
                        handled = true;
                        break;
                }
                if (!handled) {
                    switch (event.keys[0].code) {

                        // In fullscreen mode the key is consumed without touching undo history or
                        // suggestions.
                        case -10063:
                            if (!isFullscreenMode()) {
                                undoManager.update(0);
                                undoManager.clear();
                                synchronized (InputLock.LOCK) {
                                    if (shouldShowSuggestions()) {
                                        if (mInputSession.suggestions.isVisible()) {
                                            mInputSession.suggestions.clear();
                                            mImeDelegate
                                                    .textCandidatesUpdated(shouldShowSuggestions());
                                        }
                                    }
                                }
                            }
                            handled = true;
                            break;

                        case -10062:
                            candidateSelector.dismiss();
                            handled = true;
                            break;

                        case -10061:
                            // set the starting point
                            candidateSelector.moveSelection(mInputSession.getSelectionIndex());
                            // The selector first moves to the session's index, then by the offset
                            // in the key value; the result of that second move decides whether the
                            // key is handled.
                            handled = candidateSelector.moveSelection(sendKeyCodeValue(event));
                            break;

                        case -10054: {
                            // Committing drops the restorable candidate and reparses with a
                            // selection change; the decode then skips prediction, so no fetch is
                            // marked pending.
                            int commitIndex = sendKeyCodeValue(event);
                            synchronized (InputLock.LOCK) {
                                candidateSelector.commitIndex(commitIndex);
                                restorableCandidate = null;
                                updateInputContext(false, true);
                            }
                            requestDecode(generateClientRequestId(), true);
                            handled = true;
                            break;
                        }

                        case -10053:
                            handled = candidateSelector.moveSelection(sendKeyCodeValue(event));
                            break;

                        case -10052: {
                            int index = sendKeyCodeValue(event);
                            // The key value indexes undo history; nothing happens in fullscreen
                            // mode or while the undo manager is locked, but the key is still
                            // consumed.
                            if (!isFullscreenMode() && !undoManager.locked) {
                                synchronized (InputLock.LOCK) {
                                    final CharSequence text = undoManager.peek(index);
                                    // Non-empty text is committed and offered back as a restorable
                                    // candidate; empty text only clears visible suggestions.
                                    if (text.length() > 0) {
                                        // Finish composing and commit text.
                                        mImeDelegate.finishComposingText();
                                        markNeedsUpdate();

                                        Decoder decoder = getDecoderManager().decoder;
                                        long requestId = generateClientRequestId();
                                        // On success requestCandidates will show only the
                                        // restorable candidate; on failure the context is reparsed
                                        // instead.
                                        if (decoder.commitText(requestId, text)) {
                                            // Present with an option to commit selected text.
                                            Candidate.Builder builder = new Candidate.Builder();
                                            builder.text = text;
                                            builder.type = Candidate.Type.RESTORABLE_TEXT;
                                            builder.extras = new EmptyMetadata().build();

                                            restorableCandidate = builder.build();
                                            mImeDelegate.textCandidatesUpdated(
                                                    shouldShowSuggestions());
                                        } else {
                                            updateInputContext(false, true);
                                        }
                                    } else if (shouldShowSuggestions()) {
                                        if (mInputSession.suggestions.isVisible()) {
                                            mInputSession.suggestions.clear();
                                            mImeDelegate
                                                    .textCandidatesUpdated(shouldShowSuggestions());
                                        }
                                    }
                                }
                            }
                            handled = true;
                            break;
                        }

                        case -10051:
                            if (!isFullscreenMode()) {
                                // The key value is passed to the undo manager unless in fullscreen
                                // mode; the key is consumed either way.
                                undoManager.update(sendKeyCodeValue(event));
                            }
                            handled = true;
                            break;

                        case -10050:
                            // When composing text exists, clearing it consumes the key and
                            // handleSuggestionKey is not called.
                            handled = clearComposingIfActive()
                                    || handleSuggestionKey(sendKeyCodeValue(event));
                            break;
                    }
                    if (!handled) {
                        KeyData keyData4 = event.keys[0];
                        // Gesture codes count only when the event carries exactly one key.
                        boolean isGestureChar =
                                (event.keys.length == 1 && keyData4.code == -10028)
                                        ? true
                                        : false;
                        boolean isGestureFinish =
                                (event.keys.length == 1 && keyData4.code == -10029)
                                        ? true
                                        : false;
                        if (isGestureChar || isGestureFinish) {
                            Touch$TouchData touchData = (Touch$TouchData) keyData4.value;
                            if (touchData == null) {
                                Logger.warn("LatinIme", "internalHandleGesture() : null TouchData");
                            } else {
                                // Composing text is cleared before the gesture reaches the
                                // decoder.
                                clearComposingIfActive();

                                Decoder decoder = getDecoderManager().decoder;
                                long requestId = generateClientRequestId();
                                // The finishing gesture uses -200011 and marks a gesture pending,
                                // so a following space-like key can wait for its result; other
                                // gesture events use -200004 and clear the mark.
                                int gestureEventCode = isGestureFinish ? -200011 : -200004;
                                DecoderRequestBuilder builder = new DecoderRequestBuilder();
                                builder.requestId = requestId;
                                builder.touchData = touchData;
                                decoder.processEvent(gestureEventCode, builder.build());

                                mInputSession.setGesturePending(isGestureFinish);
                                handled = true;
                            }
                        }

                        if (!handled) {
                            int keyCode11 = event.keys[0].code;
                            if (keyCode11 == -10055) {
                                // Key -10055 triggers the decode deferred by an earlier delete, at
                                // most once per delete.
                                if (pendingDecodeAfterDelete) {
                                    requestDecode(generateClientRequestId(), false);
                                    pendingDecodeAfterDelete = false;
                                }
                                handled = true;
                            } else {
                                KeyData keyData5 = event.keys[0];
                                boolean isDelete = (keyData5.code == KeyEvent.KEYCODE_DEL);
                                KeyInputRequest keyInput = new KeyInputRequest();
                                keyInput.modifiers = event.modifiers;
                                keyInput.source = event.source;
                                // The event time is truncated to int for the request.
                                keyInput.eventTime = (int) event.eventTime;
                                keyInput.type = 0;
                                keyInput.codePoint = -1;
                                if (keyData5.value != null && (keyData5.value instanceof String)) {
                                    String value = (String) keyData5.value;
                                    // Code points are counted, not chars, so a single emoji made
                                    // of a surrogate pair still counts as one; example: "é" sends
                                    // code point 0xE9, while "ab" sends the key code with text
                                    // "ab".
                                    int length = Character.codePointCount(value, 0, value.length());
                                    if (length == 1) {
                                        keyInput.codePoint =
                                                Character.codePointAt((String) keyData5.value, 0);
                                    } else {
                                        // multi-character inputs
                                        keyInput.codePoint = keyData5.code;
                                        keyInput.text = value;
                                    }
                                } else if (keyData5.code == KeyEvent.KEYCODE_ENTER) {
                                    keyInput.codePoint = '\n';
                                } else if (isDelete) {
                                    keyInput.codePoint = '\b';
                                } else {
                                    (new Object[1])[0] = event;
                                    // Any other key builds no request and goes on to the
                                    // recapitalization check.
                                    keyInput = null;
                                }

                                if (keyInput != null) {
                                    boolean isComposing = clearComposingIfActive();
                                    // A delete while composing only clears the composing text and
                                    // defers the decode to key -10055.
                                    if (keyCode11 == KeyEvent.KEYCODE_DEL && isComposing) {
                                        // The delete only clears the composing text here.
                                        pendingDecodeAfterDelete = true;
                                        handled = true;
                                    } else {
                                        // If sendKey fails, handled stays false and the event goes
                                        // on to the recapitalization check.
                                        boolean keySent = getDecoderManager().decoder.sendKey(
                                                generateClientRequestId(), keyInput);
                                        if (keySent) {
                                            // After a delete the decode waits for -10055; any
                                            // other key decodes immediately with prediction.
                                            if (keyCode11 == KeyEvent.KEYCODE_DEL) {
                                                pendingDecodeAfterDelete = true;
                                            } else {
                                                requestDecode(generateClientRequestId(), false);
                                            }
                                            handled = true;
                                        }
                                    }
                                }
                            }

                            if (!handled) {
                                boolean recapitalized = false;
                                // Recapitalization runs only with a valid, non-composing session
                                // holding a selection, with auto-capitalization supported, the
                                // prime keyboard active, and a cursor-move key.
                                if (!mInputSession.composing.get() && mInputSession.stateValid.get()
                                        && mInputSession.hasSelection.get() && isAutoCapitalSupported()
                                        && primeKeyboardActive.get() && isCursorMoveKey(event)) {
                                    Decoder decoder = getDecoderManager().decoder;
                                    long requestId = generateClientRequestId();
                                    if (!decoder.inputSession.stateValid.get()) {
                                        Logger.error("Delight4Decoder",
                                                "recapitalizeSelection(): Decoder state is invalid");
                                    } else {
                                        IMetricsTimer timer = decoder.metrics.startTimer(36);
                                        RecapitalizeRequest request = new RecapitalizeRequest();
                                        request.header = decoder.createRequestHeader(requestId);
                                        (new Object[1])[0] = request.header.requestId;
                                        IMetricsTimer serviceTimer = decoder.metrics.startTimer(37);
                                        RecapitalizeResponse response =
                                                decoder.decoderService.recapitalizeSelection(request);
                                        serviceTimer.stop();
                                        Object[] logArgs = {response.originalText, response.recapitalizedText};
                                        if (decoder.checkStatus(response.status, "recapitalizeSelection")) {
                                            InputSession session = decoder.inputSession;
                                            // The response is applied directly on the main thread,
                                            // otherwise posted to the session handler.
                                            if (session.isMainThread()) {
                                                session.applyRecapitalization(response, 19);
                                            } else {
                                                session.handler.post(
                                                        new PostedRecapitalizer(session, response, 19));
                                            }
                                            timer.stop();
                                            recapitalized = true;
                                        } else {
                                            timer.stop();
                                        }
                                    }
                                }
                                if (recapitalized) {
                                    // Update shiftstates when the text is modified
                                    markNeedsUpdate();
                                    // Returns at once, so the restorable candidate is kept after a
                                    // recapitalization.
                                    return true;
                                }
                                // Events no branch handled are logged as metric 26 and passed on.
                                logMetricsUnlessPrivate(26);
                                return false;
                            }
                        }

                        // Reached only after a branch handled the event; dropping the restorable
                        // candidate returns the candidate strip to the normal list.
                        restorableCandidate = null;
                        markNeedsUpdate();
                    }
                }
            }
        }

        // Reached for every handled event, including the layout update and the early emoji and
        // voice paths.
        return true;
    }

    /**
     * Clears the composing region and resets state if the input session thinks we're composing.
     *
     * @return true if clearing occurred.
     */
    private final boolean clearComposingIfActive() {
        boolean cleared = false;

        if (mInputSession.composing.get()) {
            synchronized (InputLock.LOCK) {
                // Replaces the composing region with empty text, then reparses with smart=false,
                // so learned words are also reported.
                mImeDelegate.updateText(0, 0, "", "", "", "", "");
                markNeedsUpdate();
                updateInputContext(false, false);
                cleared = true;
            }
        }
        return cleared;
    }

    /**
     * Runs the delayed selection-update task right away, if there is one.
     */
    private final void flushPendingSelection() {
        if (pendingSelectionTask != null) {
            // Removed from the handler before running so it does not run a second time later.
            handler.removeCallbacks(pendingSelectionTask);
            // Run the pending task
            pendingSelectionTask.run();
            pendingSelectionTask = null;
        }
    }

    @Override
    public boolean canPredictShiftState() {
        // Shift prediction is offered only while the session state is valid.
        return mInputSession.stateValid.get();
    }

    @Override
    public int predictKeyboardShiftState() {
        // Maps the session's shift state (2: locked, 1: shifted) to keyboard state bits.
        int result = 0;
        int shiftState = mInputSession.shiftState.get();
        (new Object[1])[0] = shiftState;
        // Example: session shift state 1 returns 8192; 0 or any other value returns 0.
        if (shiftState == 2) {
            result = 4096;
        } else if (shiftState == 1) {
            result = 8192;
        }
        return result;
    }

    @Override
    public void onKeyboardStateChanged(long oldModifiers, long newModifiers) {
        super.onKeyboardStateChanged(oldModifiers, newModifiers);

        // Shift tracking applies only to the prime keyboard; others only get the base class
        // behaviour.
        if (primeKeyboardActive.get()) {
            flushPendingSelection();

            // Example: modifiers with caps lock give 2, shift alone gives 1, neither gives 0.
            int newState = toShiftState(newModifiers);
            int oldState = toShiftState(oldModifiers);
            int currentState = mInputSession.shiftState.get();

            // Nothing is sent when the keyboard change keeps the same shift level or the session
            // already holds it.
            if (newState == oldState || newState == currentState) {
                return;
            }

            Object[] arrayOfObject = new Object[2];
            arrayOfObject[0] = oldState;
            arrayOfObject[1] = newState;
            mInputSession.setShiftState(newState);

            // A decode follows unless both bits of mask 0x21 are set, and only when an update was
            // marked or autosave is on.
            if ((newModifiers & 0x21L) != 33L && (needsUpdate || autosaveEnabled)) {
                requestDecode(generateClientRequestId(), false);
            }
        }
    }

    /**
     * Returns 2 for caps lock, 1 for shift and 0 otherwise.
     */
    private static int toShiftState(long modifiers) {
        // Example: modifiers 0x21 give 2 even with caps lock off; shift alone gives 1.
        return !ModifierUtils.isCapsLockOn(modifiers) && (0x21L & modifiers) != 33L
                ? (ModifierUtils.isShiftOn(modifiers) ? 1 : 0)
                : 2;
    }

    @Override
    public void selectTextCandidate(Candidate candidate, boolean isMainThread) {
        super.selectTextCandidate(candidate, isMainThread);

        // Off the main thread or with an invalid state, only the base class handles the selection.
        if (isMainThread && mInputSession.stateValid.get()) {
            // For suggestions that are already composited, commit without going back through to
            // the decoder again.
            if (candidate.type == Candidate.Type.RESTORABLE_TEXT) {
                synchronized (InputLock.LOCK) {
                    restorableCandidate = null;

                    // Finishing and committing run inside one batch edit before the context is
                    // reparsed.
                    mImeDelegate.beginBatchEdit();
                    mImeDelegate.finishComposingText();
                    mImeDelegate.commitText(candidate.text, false, 1);

                    updateInputContext(false, true);
                    mImeDelegate.endBatchEdit();
                    logMetricsUnlessPrivate(17);
                }
            } else {
                Decoder decoder = getDecoderManager().decoder;
                long requestId = generateClientRequestId();
                if (!decoder.inputSession.stateValid.get()) {
                    Logger.error("Delight4Decoder", "selectTextCandidate(): Decoder state is invalid");
                } else {
                    IMetricsTimer timer = decoder.metrics.startTimer(48);
                    CandidateExtras extras = (CandidateExtras) candidate.extras;
                    SuggestionRequest request = new SuggestionRequest();
                    request.header = decoder.createRequestHeader(requestId);
                    // A null candidate text is sent as an empty string.
                    request.text = candidate.text == null ? "" : candidate.text.toString();
                    request.action = 1;
                    if (extras != null) {
                        request.source = extras.source;
                        request.position = extras.position;
                    }
                    (new Object[1])[0] = request.header.requestId;
                    IMetricsTimer serviceTimer = decoder.metrics.startTimer(49);
                    SuggestionResponse response = decoder.decoderService.onSuggestionPress(request);
                    serviceTimer.stop();
                    if (!decoder.checkStatus(response.status, "selectTextCandidate")) {
                        timer.stop();
                    } else {
                        if (response.extras == null) {
                            response.extras = new ResponseExtras();
                        }
                        ResponseExtras responseExtras = response.extras;
                        // Score and flags are copied from the chosen candidate into the extras
                        // applied with the output.
                        responseExtras.score = candidate.score;
                        responseExtras.flags = candidate.flags;
                        (new Object[1])[0] = TextFormatter.format(response.output);
                        decoder.inputSession.applyOutput(response.output, 13, responseExtras, requestId);
                        decoder.handleExtras(response.extras);
                        timer.stop();
                    }
                }
            }

            // Both paths mark an update and request a fresh decode with prediction.
            markNeedsUpdate();
            requestDecode(generateClientRequestId(), false);
        }
    }

    @Override
    public void deleteCandidate(Candidate candidate) {
        // A candidate without text is rejected before any decoder request is built.
        if (candidate.text == null) {
            Logger.warn("Delight4Decoder", "Deleting suggestion candidate with a null text.");
            return;
        }

        Decoder decoder = getDecoderManager().decoder;
        long requestId = generateClientRequestId();
        DecoderRequestBuilder builder = new DecoderRequestBuilder();
        builder.requestId = requestId;
        builder.candidate = candidate;
        decoder.processEvent(-200005, builder.build());

        // A decode follows the deletion so the candidate list is rebuilt.
        requestDecode(generateClientRequestId(), false);
    }

    @Override
    public void requestCandidates(int requestedCount) {
        // With suggestions off, a session not ready or undo pending, an empty list is still
        // appended so the caller always gets a reply.
        if (!shouldShowSuggestions() || !mInputSession.isReady() || undoManager.pending) {
            mImeDelegate.appendTextCandidates(Collections.<Candidate>emptyList(), null, false);
        } else {
            Object[] arrayOfObject = new Object[1];
            arrayOfObject[0] = requestedCount;

            if (restorableCandidate == null) {
                List<Candidate> candidates = mInputSession.getCandidates(requestedCount);

                // Only one of the first two candidates may be shown as the primary one.
                Candidate primary = null;
                // Only the first two candidates may be primary; example: if only the third is
                // flagged primary, none is passed as primary.
                for (int i = 0; i < 2 && i < candidates.size(); i++) {
                    Candidate candidate = candidates.get(i);
                    if (candidate.primary) {
                        primary = candidate;
                        break;
                    }
                }
                mImeDelegate.appendTextCandidates(
                        candidates, primary, mInputSession.suggestions.hasMore());
                return;
            }

            // The restorable candidate is shown alone, with no primary and no more to load.
            mImeDelegate.appendTextCandidates(Collections.singletonList(restorableCandidate), null, false);
        }
    }


    @Override
    public void onSelectionChanged(SelectionChangeTracker.Reason reason, int oldSelStart, int oldSelEnd,
            int newSelEnd) {
        Object[] arrayOfObject = new Object[4];
        arrayOfObject[0] = reason;
        arrayOfObject[1] = oldSelStart;
        arrayOfObject[2] = oldSelEnd;
        arrayOfObject[3] = newSelEnd;
        // Changes the IME itself caused are ignored, so its own commits do not restart the timer.
        if (reason == SelectionChangeTracker.Reason.IME) {
            return;
        }

        if (undoManager.pending) {
            // Clear existing history.
            undoManager.clear();
        }

        // Stop transcribing
        voiceTranscriptor.stopTranscription();
        // The existing task is taken off the handler and reposted, so each change restarts the 200
        // ms delay; changes at 0 and 150 ms run the task once, near 350 ms.
        Runnable task = pendingSelectionTask;
        cancelPendingSelection();

        // Activate the task to update the selection state through a delay.
        if (task == null) {
            task = new DelayedSelectionTask(this);
        }
        handler.postDelayed(task, 200L);
        pendingSelectionTask = task;
    }

    private final void sendKeyCode(int code) {
        Object[] arrayOfObject = new Object[1];
        arrayOfObject[0] = code;
        // The key carries only a code, with no value and no payload.
        KeyData codePointKeyData = new KeyData(code, null, null);
        doSendKeyData(codePointKeyData, 0);
    }

    /**
     * Parses the text around the cursor into the input session and tells the keyboard whether
     * the decoder state is usable.
     *
     * @param smart If false, the learned words are reported afterwards.
     * @param withSelectionChange Passed on to the input context parser.
     */
    public final void updateInputContext(boolean smart, boolean withSelectionChange) {
        synchronized (InputLock.LOCK) {
            // The suggestion visibility is recorded on the session before the context is parsed.
            InputSession inputSession = this.mInputSession;
            boolean showSuggestions = shouldShowSuggestions();
            synchronized (InputLock.LOCK) {
                inputSession.suggestionsShown = showSuggestions;
            }

            InputSession session = this.mInputSession;
            long requestId = generateClientRequestId();
            // Up to 40 characters around the cursor are read; a null result becomes three empty
            // strings so parsing always has input.
            SurroundingText surroundingText = session.imeDelegate.getSurroundingText(40, 40, 0);
            if (surroundingText == null) {
                surroundingText = new SurroundingText("", "", "");
            }
            Object[] textArgs = {surroundingText.textBeforeCursor, surroundingText.selectedText,
                    surroundingText.textAfterCursor};
            KeyboardDecoderProtos$ParseInputContextResponse response = session.decoderSource.parseInputConnection(
                    requestId, surroundingText.textBeforeCursor, surroundingText.selectedText,
                    surroundingText.textAfterCursor, withSelectionChange, 40);
            synchronized (InputLock.LOCK) {
                Object[] responseArgs = {response.status == 0, response.status, response.capsMode};
                // Status 0 means valid, status 2 means composing, and any other status leaves both
                // false.
                session.composing.set(response.status == 2);
                session.stateValid.set(response.status == 0);
                session.capsMode.set(response.capsMode);
                session.hasSelection.set(!TextUtils.isEmpty(surroundingText.selectedText));
                session.setGesturePending(response.gesturePending);
                session.setSuggestionFetchPending(response.suggestionFetchPending);
                // A non-empty selection hides the candidate strip.
                if (surroundingText.selectedText.length() > 0) {
                    session.imeDelegate.textCandidatesUpdated(false);
                }
                session.applyResponse(response);
            }

            // The keyboard gets -200002 for an unusable state and -200001 otherwise.
            if (!mInputSession.stateValid.get() && !mInputSession.composing.get()) {
                sendKeyCode(-200002);
            } else {
                sendKeyCode(-200001);
            }

            if (!smart) {
                refreshLearnedWords();
            }
        }
    }

    /**
     * Determines whether the given event is a cursor movement key that may trigger
     * recapitalization.
     */
    private static boolean isCursorMoveKey(Event event) {
        // eventType 6 is excluded, and only four codes qualify as cursor moves.
        int code = event.keys[0].code;
        return event.eventType != 6
                && (code == 59
                        || code == 60
                        || code == -10012
                        || code == -10013);
    }

    /**
     * Determines whether the event represents a voice event.
     */
    private static boolean isTranscriptionKey(Event event) {
        KeyData keyData = event.keys[0];
        // The three codes match the voice cases in handle, and each breaks voice streaming only
        // when it is absent.
        return keyData.code == -10042
                || keyData.code == -10066
                || keyData.code == -200006;
    }

    private static int sendKeyCodeValue(Event event) {
        Integer code = (Integer) event.keys[0].value;
        // A null value gives 0.
        return (code == null) ? 0 : code.intValue();
    }

    private final boolean handleSuggestionKey(int suggestionTextLength)
    {
        boolean handled = true;
        // In fullscreen mode nothing happens and the key counts as handled.
        if (!isFullscreenMode()) {
            synchronized (InputLock.LOCK) {
                // A failed commit discards undo history but still reports handled; on success the
                // selection index and then the length are recorded, and the second update decides
                // the result.
                if (!getDecoderManager().decoder
                        .commitComposing(generateClientRequestId())) {
                    // Discard current history.
                    undoManager.clear();
                } else {
                    undoManager.update(mInputSession.getSelectionIndex());
                    mImeDelegate.textCandidatesUpdated(false);
                    handled = undoManager.update(suggestionTextLength);
                }
            }
        }
        return handled;
    }

    public final boolean shouldHandleEvent(Event event) {
        // Nothing is handled until the decoder manager has accepted the session.
        if (!decoderAttached) {
            return false;
        }

        KeyData keyData = event.keys[0];
        final int code = keyData.code;

        // Code 61 is always left to other handlers.
        if (code == 61) {
            return false;
        }

        // Enter with eventType 6 is turned away, the same event type isCursorMoveKey excludes.
        if (code == KeyEvent.KEYCODE_ENTER && event.eventType == 6) {
            return false;
        }

        if (code == KeyEvent.KEYCODE_DEL
                || code == 62
                || code == KeyEvent.KEYCODE_ENTER
                || code == -10028
                || code == -10029
                || code == -10050
                || code == -10051
                || code == -10052
                || code == -10063
                || code == -10061
                || code == -10053
                || code == -10054
                || code == -10062
                || code == -10044
                || code == -10055
                || code == -10073
                || isTranscriptionKey(event)
                || isCursorMoveKey(event)) {
            Object[] arrayOfObject = new Object[1];
            arrayOfObject[0] = code;
            return true;
        } else if (keyData.value instanceof String) {
            String charString = (String) keyData.value;
            Object[] arrayOfObject = new Object[1];
            arrayOfObject[0] = charString;
            return true;
        }
        return false;
    }

    @Override
    public void waitForIdleSync() {
        // The selection task runs before the decoder flush and the executor wait.
        flushPendingSelection();
        Decoder decoder = getDecoderManager().decoder;
        decoder.flush();
        ModifierUtils.waitUntilIdle(decoder.executor);
    }

    /**
     * Obtains a snapshot of the current set of user words and sends it to metrics.
     */
    private final void refreshLearnedWords() {
        SuggestionsSnapshot snapshot = getDecoderManager().decoder.getSnapshot(true);
        // Recent words count when the list exists, frequent words only when non-empty.
        boolean recentsCalculated = snapshot.recentWords != null ? true : false;
        boolean frequentsCalculated = TextFormatter.isNotEmpty(snapshot.frequentWords);

        if (recentsCalculated) {
            // Metric 82 is not in the excluded set, so recent words are logged in private fields
            // too.
            logMetricsUnlessPrivate(82, new Object[] {snapshot.recentWords});
        }

        if (canLogMetrics2(92)) {
            if (recentsCalculated || frequentsCalculated) {
                Set<Object> allLearnedWords = new LinkedHashSet<>();
                // A LinkedHashSet keeps the manager's order and drops duplicates; it is built once
                // and passed to both logs.
                allLearnedWords.addAll(getDecoderManager().getSuggestionSet());

                if (recentsCalculated) {
                    logMetricsUnlessPrivate(
                            92,
                            snapshot.recentWords,
                            editorInfo,
                            locale,
                            allLearnedWords,
                            snapshot.info.version);
                }
                if (frequentsCalculated) {
                    logMetricsUnlessPrivate(
                            92,
                            snapshot.frequentWords,
                            editorInfo,
                            locale,
                            allLearnedWords,
                            snapshot.info.version);
                }
            }
        }
    }

    @Override
    public boolean canHandleVoiceTranscription() {
        boolean result = voiceTranscriptor.canHandleVoiceTranscription();
        Object[] arrayOfObject = new Object[1];
        arrayOfObject[0] = result;
        return result;
    }

    private final void markNeedsUpdate ()
    {
        // Only ever sets the flag; it is cleared again only in onActivate.
        if (!needsUpdate) {
            this.needsUpdate = true;
        }
    }

    public final void requestDecode(long requestId, boolean skipPrediction) {
        // Does nothing while suggestions, autocorrection and emoji search are all off.
        if (isSuggestionActive()) {
            if (!skipPrediction) {
                // Marking a fetch pending lets handle wait for suggestions before a space-like
                // key; a skipPrediction decode leaves the mark alone.
                mInputSession.setSuggestionFetchPending(true);
            }
            Decoder decoder = getDecoderManager().decoder;
            DecoderRequestBuilder builder = new DecoderRequestBuilder();
            builder.requestId = requestId;
            builder.skipPrediction = skipPrediction;
            decoder.processEvent(-200003, builder.build());
        }
    }

    /**
     * Returns a unique request ID to be sent to the decoder.
     */
    @Override
    public long generateClientRequestId() {
        // incrementAndGet is atomic, so concurrent callers get distinct ids.
        return requestIdCounter.incrementAndGet();
    }

    /**
     * Whether the given metric may be logged in the current field.
     */
    private boolean canLogMetrics2(int eventType) {
        // Example: metric 61 in a private field gives false; outside private fields the metrics
        // object decides.
        return privateField && isExcludedMetric(eventType) ? false : getMetrics().canLogMetrics(eventType);
    }

    /**
     * Logs events unless the field is private and the event is excluded there.
     */
    private void logMetricsUnlessPrivate(int event, Object... args) {
        // Excluded metrics are dropped silently in private fields; all others go through.
        if (privateField && isExcludedMetric(event)) {
          return;
        }

        getMetrics().logMetrics(event, args);
    }

    private static boolean isExcludedMetric(int eventType) {
        // Blacklisted words, learned words and keyboard layout are the three excluded events.
        switch (eventType) {
            case 61:
            case 92:
            case 93:
                return true;
            default:
                return false;
        }
    }
}
