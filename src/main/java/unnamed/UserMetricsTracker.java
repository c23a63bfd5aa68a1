/*
 * Turns input-method callbacks into usage metrics sent to a MetricsLogger sink. startTracking
 * needs Play services to report success; it then loads the preference-to-field mappings, registers
 * for preference changes and starts a CountingMetricsLogger, and stopTracking flushes and stops
 * the sink. trackStartInput opens a session only while the screen is interactive, and most track
 * methods do nothing outside a session. Key events, commits and composing spans are held in
 * pending fields and sent when a later event, a session summary or a stop closes them, so call
 * order decides which data reaches the sink.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodSubtype;

import com.google.android.apps.inputmethod.libs.framework.core.IUserMetrics;
import com.google.android.apps.inputmethod.libs.framework.core.InputBundle;
import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.logging.MetricsEvents;
import com.google.android.gms.common.ConnectionResult;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class UserMetricsTracker implements SharedPreferences.OnSharedPreferenceChangeListener, IUserMetrics {
    /**
     * Maps theme preference string values to the integers logged for them; used only when an
     * integer preference cannot be read as a number.
     */
    private static HashMap<String, Integer> themeIds;
    private Context context;
    private PreferenceStore settings;
    /**
     * This app's package name, set by startTracking and tested by computeInputSource.
     */
    private String packageName;
    /**
     * Maps each preference key to its type and FullConfig field name; loaded once, from the
     * resource id held in themeId.
     */
    private Map<String, PreferenceEntry> prefMappings;
    private boolean initialized;
    /**
     * Preference key whose changes are never logged, read from a string resource in startTracking.
     */
    private String settingsKey;
    private boolean started;
    /**
     * Commit waiting to be sent; each commit replaces it, and flushCommit sends it.
     */
    private ExtendedConfig commitInfo;
    /**
     * Package of the current editor: "default" before any session and null after stopTracking.
     */
    private String sessionPackage;
    /**
     * Preference values changed since the last trackUserPreferenceChange, filled field by field
     * through reflection.
     */
    private FullConfig prefSnapshot;
    private InputSessionKey lastKeyboard;
    /**
     * Last key event not yet counted; flushKeyEvent sends it, optionally with an event code.
     */
    private KeyMetricsEvent pendingKeyEvent;
    /**
     * Action of the previous soft key, attached to the next key event as its intention.
     */
    private EventType lastIntention;
    /**
     * Last selected candidate; trackCommitText copies it only for a SELECT_CANDIDATE commit.
     */
    private CandidateInfo candidateInfo;
    private MetricsLogger metricsSink;
    /**
     * True from startSession until logSessionSummary; most track methods return early when it is
     * false.
     */
    private boolean sessionActive;
    /**
     * Characters typed by tapping and by gesture this session; logSessionSummary classifies the
     * session from the two counts.
     */
    private long tappingChars;
    private long gestureChars;
    /**
     * Decode start time per tag in uptime milliseconds, read by trackDecodeFinish.
     */
    private final HashMap<String, Long> decodeStartTimes;
    private long composeStart;
    private boolean composing;
    private long composeChars;
    /**
     * Running count of committed characters: reset by each trackStartInput with an EditorInfo and
     * lowered by each DELETE_RESULT.
     */
    private long committedChars;
    /**
     * FullConfig fields cached by name, so each field is looked up by reflection once.
     */
    private final HashMap<String, Field> fieldCache;
    /**
     * Resource id passed to PreferenceEntry.loadEntries.
     */
    private int themeId;

    static {
        UserMetricsTracker.themeIds = MapFactory.newHashMap();
        UserMetricsTracker.themeIds.put("material_light_theme", 1);
        UserMetricsTracker.themeIds.put("material_dark_theme", 2);
        UserMetricsTracker.themeIds.put("light_theme", 3);
        UserMetricsTracker.themeIds.put("dark_theme", 4);
    }

    public UserMetricsTracker(int themeId) {
        this.sessionPackage = "default";
        this.decodeStartTimes = MapFactory.newHashMap();
        this.fieldCache = MapFactory.newHashMap();
        this.settingsKey = "";
        this.initialized = false;
        this.themeId = themeId;
    }

    public UserMetricsTracker() {
        this(PreferenceResources.preferenceResId);
    }

    @Override
    public synchronized boolean isTrackerStarted() {
        return this.started;
    }

    @Override
    public synchronized void startTracking(Context context) {
        Preconditions.checkNotNull(context, "context should not be null.");
        // A second call while started does nothing. A Play services status other than SUCCESS
        // leaves the tracker stopped, so a later call can try again.
        if (!this.started) {
            int resultCode = ApiAvailabilityUtil.getInstance().getPlayServicesStatus(context);
            if (resultCode != ConnectionResult.SUCCESS) {
                Logger.e("Connect failed due to %d", resultCode);
            } else {
                this.context = context;
                this.packageName = this.context.getPackageName();
                this.settingsKey = this.context.getString(SettingsResources.settingsSummaryResId);
                // The preference listener and mappings are set up only on the first successful
                // start; later restarts reuse them.
                if (!this.initialized) {
                    int iResId = this.themeId;
                    if (this.context != null) {
                        this.settings = PreferenceStore.getInstance(this.context);
                        this.settings.registerListener(this);
                        this.prefMappings = PreferenceEntry.loadEntries(this.context, iResId);
                    }
                    this.initialized = true;
                }
                // The sink is kept across stop and start, so a restart reuses the same one.
                if (this.metricsSink == null) {
                    this.metricsSink = new CountingMetricsLogger(context);
                }
                if (!this.started) {
                    this.started = true;
                    this.sessionActive = false;
                    this.metricsSink.start();
                    this.metricsSink.incrementStringCounter("TRACK_START");
                }
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Changes are ignored before startTracking has set the context, while stopped, and for
        // settingsKey.
        if (this.context != null && !key.equals(this.settingsKey) && this.started) {
            logPreferenceChange(key);
        }
    }

    private void logPreferenceChange(String key) {
        // Keys missing from the mappings are ignored. Each change overwrites one field of
        // prefSnapshot, so several changes merge into one snapshot until trackUserPreferenceChange
        // sends it.
        if (this.prefMappings.containsKey(key)) {
            PreferenceEntry ent = this.prefMappings.get(key);
            String type = ent.type;
            String entry = ent.protoEntry;
            if (this.prefSnapshot == null) {
                this.prefSnapshot = new FullConfig();
            }
            try {
                Field f = this.fieldCache.get(entry);
                if (f == null) {
                    f = FullConfig.class.getDeclaredField(entry);
                    this.fieldCache.put(entry, f);
                }
                if (type.equals("boolean")) {
                    f.set(this.prefSnapshot, this.settings.getBoolean(key));
                } else if (type.equals("integer")) {
                    // An integer is tried as a number stored in a string, then as an int, then as
                    // a theme name via themeIds. Integer.MAX_VALUE marks "not found" at each step,
                    // so if all three fail the field is left as it was.
                    int v = this.settings.getIntFromString(key, Integer.MAX_VALUE);
                    if (v == Integer.MAX_VALUE) {
                        v = this.settings.getInt(key, Integer.MAX_VALUE);
                    }
                    if (v == Integer.MAX_VALUE) {
                        Object sValue = this.settings.getString(key);
                        Integer idValue = (Integer) themeIds.get(sValue);
                        if (idValue != null) {
                            v = idValue.intValue();
                        }
                    }
                    if (v != Integer.MAX_VALUE) {
                        f.set(this.prefSnapshot, Integer.valueOf(v));
                    }
                } else if (type.equals("string")) {
                    f.set(this.prefSnapshot, this.settings.getString(key));
                } else {
                    String valueOf = String.valueOf(type);
                    // Any other type throws; unlike the reflection failures caught below, this
                    // exception leaves the method.
                    throw new RuntimeException(valueOf.length() != 0 ? "Unsupported preference type to log: ".concat(valueOf) : new String("Unsupported preference type to log: "));
                }
            } catch (NoSuchFieldException e) {
                Logger.e("No such field for: %s", entry);
            } catch (IllegalArgumentException e2) {
                Logger.e("Invoke Exception for: %s", e2);
            } catch (IllegalAccessException e3) {
                Logger.e("Illegal access to function of class KeyboardSettings for: %s", e3);
            }
        }
    }

    @Override
    public synchronized void trackUserPreferenceChange() {
        // Sends the merged snapshot as event code 2 and clears it, so the next change starts a
        // fresh snapshot; nothing is sent if no mapped preference changed.
        if (this.started && this.prefSnapshot != null) {
            LogEvent event = new LogEvent();
            event.fullConfig = this.prefSnapshot;
            this.metricsSink.logEvent(event, 2);
            this.prefSnapshot = null;
            this.metricsSink.clearExperimentIds();
        }
    }

    @Override
    public synchronized void trackBooleanOptionChange(String key, boolean value) {
        if (isTrackerStarted()) {
            // The passed value is ignored; logPreferenceChange reads the stored setting instead.
            logPreferenceChange(key);
        }
    }

    @Override
    public synchronized void trackStringOptionChange(String key, String value) {
    }

    @Override
    public void trackDecodingAccuracy(String session, int selected, int total) {
    }

    @Override
    public void trackTextCandidates(List list, CompletionCandidate candidate) {
    }

    @Override
    public void trackSyncStats(boolean succeeded, int reason, int entriesAdded, boolean fullSync) {
    }

    @Override
    public void trackPeriodicStats() {
    }

    @Override
    public synchronized void stopTracking() {
        if (this.started) {
            // Closing the composing span and the session first lets their pending data reach the
            // sink before stop().
            trackStopComposing();
            logSessionSummary();
            this.started = false;
            this.sessionPackage = null;
            this.metricsSink.incrementStringCounter("TRACK_STOP");
            this.metricsSink.stop();
        }
    }

    @Override
    public void trackOnCreateInputView() {
    }

    @Override
    public void trackOnCreate() {
    }

    @Override
    public synchronized void trackStartInput(EditorInfo info, int ime, boolean restarting) {
        boolean correct;
        // A null EditorInfo is ignored entirely and leaves committedChars unchanged.
        if (info != null) {
            this.committedChars = 0;
            if (!this.started) {
                // When tracking is not started, only the decode timings are dropped.
                this.decodeStartTimes.clear();
            } else {
                PowerManager PM = (PowerManager) this.context.getSystemService("power");
                // isInteractive exists from API 20; older versions use isScreenOn. No session
                // starts while the screen is off.
                if (Build.VERSION.SDK_INT >= 20) {
                    correct = PM.isInteractive();
                } else {
                    correct = PM.isScreenOn();
                }
                if (correct) {
                    if (info.inputType == 0) {
                        Logger.e("invalid input type");
                    } else {
                        // The previous session is summarized before the new one begins, so
                        // restarting input ends one session and starts another.
                        trackStopComposing();
                        logSessionSummary();
                        startSession(info);
                        this.metricsSink.logEvent(null, 9);
                        // The editor's input type, the restart flag and ime go out as experiment
                        // ids for later events; trackFinishInput and trackUserPreferenceChange
                        // clear them.
                        MinimalConfig config = new MinimalConfig();
                        config.level = info.inputType;
                        config.enabled = restarting;
                        config.kind = ime;
                        this.metricsSink.setExperimentIds(config);
                    }
                }
            }
        }
    }

    private synchronized void startSession(EditorInfo info) {
        // Resets the per-session counters and key state; composing state and committedChars are
        // left untouched.
        this.lastIntention = null;
        this.lastKeyboard = null;
        this.sessionPackage = info == null ? "default" : info.packageName;
        this.tappingChars = 0;
        this.gestureChars = 0;
        this.sessionActive = true;
        Logger.i("Start new session. packageName:%s ", this.sessionPackage);
        this.metricsSink.incrementStringCounter("NEW_SESSION");
    }

    @Override
    public synchronized void trackFinishInput() {
        if (this.sessionActive) {
            this.metricsSink.incrementStringCounter("INPUT_FINISH");
            trackStopComposing();
            logSessionSummary();
            // Event code 10 follows the summary and pairs with code 9, which trackStartInput
            // sends.
            this.metricsSink.logEvent(null, 10);
            this.metricsSink.clearExperimentIds();
        }
    }

    private synchronized void logSessionSummary() {
        if (this.sessionActive) {
            // Sessions are classed by which counters are non-zero: tap only, gesture only,
            // neither, or both. For example, 12 tapped and 0 gesture characters adds 12 to
            // TOTAL_TAPPING_SESSION_CHAR. The four branches cover every pair of non-negative
            // counts.
            if (this.tappingChars > 0 && this.gestureChars == 0) {
                this.metricsSink.addStringCounter("TOTAL_TAPPING_SESSION_CHAR ", this.tappingChars);
                this.metricsSink.incrementStringCounter("COUNTER_TAPPING_SESSION");
            } else if (this.tappingChars == 0 && this.gestureChars > 0) {
                this.metricsSink.addStringCounter("TOTAL_GESTURE_SESSION_CHAR", this.gestureChars);
                this.metricsSink.incrementStringCounter("COUNTER_GESTURE_SESSION");
            } else if (this.tappingChars == 0 && this.gestureChars == 0) {
                this.metricsSink.incrementStringCounter("COUNTER_EMPTY_SESSION");
            } else if (this.tappingChars > 0 && this.gestureChars > 0) {
                this.metricsSink.addStringCounter("TOTAL_MIX_SESSION_CHAR", this.tappingChars);
                this.metricsSink.addStringCounter("TOTAL_MIX_SESSION_GESTURE_CHAR", this.gestureChars);
                this.metricsSink.incrementStringCounter("COUNTER_MIX_SESSION");
            }
            // Clearing sessionActive makes a second call a no-op. The pending commit and key event
            // are still flushed, because neither flush checks sessionActive.
            this.sessionActive = false;
            flushCommit();
            flushKeyEvent(null);
        }
    }

    @Override
    public synchronized void trackSwitchKeyboardWithState(InputBundle bundle, long totalTimeout) {
        if (this.sessionActive && bundle != null) {
            // Composing always ends here; the keyboard is recorded and counted only when it
            // differs from the last one, so repeated switches to the same state count once.
            trackStopComposing();
            InputSessionKey keyboard = new InputSessionKey(bundle, totalTimeout);
            if (this.lastKeyboard == null || !this.lastKeyboard.equals(keyboard)) {
                this.lastKeyboard = keyboard;
                this.metricsSink.setBundleKey(keyboard);
                this.metricsSink.incrementStringCounter("SWITCH_KEYBOARD");
            }
        }
    }

    @Override
    public void trackSubtypeChanged(InputMethodSubtype subtype, InputMethodSubtype oldSubtype) {
    }

    @Override
    public synchronized void trackHardKeyEvent(KeyEventBuilder keyEventBuilder) {
        if (this.sessionActive) {
            // Any pending key event is counted before the new one replaces it; a hard key clears
            // the intention, so the next key carries none.
            flushKeyEvent(null);
            recordKeyEvent(keyEventBuilder, true);
            this.lastIntention = null;
        }
    }

    @Override
    public synchronized void trackSoftKeyEvent(KeyEventBuilder keyEventBuilder) {
        if (this.sessionActive) {
            flushKeyEvent(null);
            if (keyEventBuilder == null) {
                Logger.e("Null key event!");
            } else {
                recordKeyEvent(keyEventBuilder, false);
                // The D-pad arrows and centre clear the intention. Any other key's action becomes the
                // intention recorded on the next key event.
                switch (keyEventBuilder.keyData[0].keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        this.lastIntention = null;
                        break;
                    default:
                        this.lastIntention = keyEventBuilder.action;
                        break;
                }
            }
        }
    }

    private synchronized void recordKeyEvent(KeyEventBuilder builder, boolean isHardKey) {
        // Only the first KeyData entry is recorded, so the array must hold at least one.
        KeyData kdata = builder.keyData[0];
        this.pendingKeyEvent = new KeyMetricsEvent(builder.action, kdata, isHardKey);
        if (this.lastIntention != null) {
            this.pendingKeyEvent.data.typeB = MetricsEvents.toIntention(this.lastIntention);
        }
        Logger.i("key event[%d] with intention: %s", Integer.valueOf(kdata.keyCode), kdata.data);
    }

    /**
     * commitType fills the event code (typeC) only if it is still unset, so the first flush reason
     * wins. Pass null to flush without a type.
     */
    private synchronized void flushKeyEvent(Integer commitType) {
        if (this.pendingKeyEvent != null) {
            if (this.pendingKeyEvent.data.typeC == null && commitType != null) {
                this.pendingKeyEvent.data.typeC = commitType;
            }
            this.metricsSink.incrementCounter(this.pendingKeyEvent);
            this.pendingKeyEvent = null;
        }
    }

    @Override
    public synchronized void trackSelectCandidate(CompletionCandidate item, int type, int count, boolean ECE) {
        int x;
        // A null candidate or an inactive session records nothing.
        if (this.sessionActive && item != null) {
            this.candidateInfo = new CandidateInfo();
            this.candidateInfo.level = count;
            if (item.text == null) {
                x = 0;
            } else {
                x = item.text.length();
            }
            this.candidateInfo.textLength = x;
            this.candidateInfo.autoCommit = ECE;
            int code = 0;
            // type is 1-based; 0 means no candidate type is known
            if (type != 0) {
                // The mapped type becomes mode: 1 stays 1, 2 and 3 become 3, 4 becomes 2, and
                // anything else gives 0. For example, type 2 reads candidateTypes[1].
                switch (UserMetricsSwitchMaps.candidateTypes[type - 1]) {
                    case 1:
                        code = 1;
                        break;
                    case 2:
                    case 3:
                        code = 3;
                        break;
                    case 4:
                        code = 2;
                        break;
                    default:
                        break;
                }
            }
            this.candidateInfo.mode = code;
            // The pending key event is flushed with code 5 before the candidate event (code 17) is
            // logged.
            flushKeyEvent(Integer.valueOf(5));
            LogEvent event = new LogEvent();
            event.candidate = this.candidateInfo;
            this.metricsSink.logEvent(event, 17);
        }
    }

    @Override
    public synchronized void trackCommitText(KeyAction keyAction, int enabled, int words, int message, TouchInputType[] modes, int[] text) {
        // committedChars grows on every commit, even outside a session, and later bounds
        // DELETE_RESULT handling.
        this.committedChars += (long) message;
        if (this.sessionActive) {
            Logger.i(keyAction.toString());
            // The previous commit is sent before this one replaces commitInfo.
            flushCommit();
            this.commitInfo = new ExtendedConfig();
            this.commitInfo.priority = words;
            this.commitInfo.firstCount = message;

            ExtendedConfig extendedConfig = this.commitInfo;
            Integer num = null;
            // scope summarizes input modes: 0 for an empty array, 1 with no GESTURE, 2 when all
            // are GESTURE and 3 when mixed; a null array leaves it null. For example, two GESTURE
            // entries out of three give 3.
            if (modes != null) {
                if (modes.length == 0) {
                    num = 0;
                } else {
                    int gestureCount = 0;
                    for (TouchInputType type : modes) {
                        if (type == TouchInputType.GESTURE) {
                            gestureCount++;
                        }
                    }
                    if (gestureCount == 0) {
                        num = 1;
                    } else if (gestureCount == modes.length) {
                        num = 2;
                    } else {
                        num = 3;
                    }
                }
            }
            extendedConfig.scope = num;
            ExtendedConfig extendedConfig2 = this.commitInfo;
            Integer num2 = null;
            // status counts zeros in text: none gives 0, all give 1 and some give 2; a null or
            // empty array gives null. For example, [0, 4, 0] gives 2.
            if (text == null || text.length == 0) {
                num2 = null;
            } else {
                int autoCount = 0;
                for (int resultAutoSugge : text) {
                    if (resultAutoSugge == 0) {
                        autoCount++;
                    }
                }
                if (autoCount == 0) {
                    num2 = 0;
                } else if (autoCount == text.length) {
                    num2 = 1;
                } else {
                    num2 = 2;
                }
            }
            extendedConfig2.status = num2;
            this.commitInfo.level = 0;
            // Candidate details are copied only when this commit came from SELECT_CANDIDATE and a
            // candidate was recorded; otherwise level stays 0.
            if (keyAction == KeyAction.SELECT_CANDIDATE && this.candidateInfo != null) {
                this.commitInfo.level = this.candidateInfo.level;
                this.commitInfo.mode = this.candidateInfo.mode;
                this.commitInfo.enabledE = this.candidateInfo.autoCommit;
            }
            // level is always set above, so intValue() here never sees null.
            this.commitInfo.sizeClass = computeInputSource(keyAction, this.commitInfo.level.intValue(), enabled);
            this.commitInfo.count = enabled;
            // The key event behind this commit is counted with code 2; commitInfo itself waits for
            // the next flushCommit.
            flushKeyEvent(Integer.valueOf(2));
        }
    }

    /**
     * Returns 0 for a null or UNKNOWN action, 1 only in the two package cases tested, and 2
     * otherwise. For example, a pinyin package with sourceStateExtra 0 gives 1, the same package
     * with 1 gives 2, and a null packageName gives 2.
     */
    int computeInputSource(KeyAction keyAction, int sourceStateId, int sourceStateExtra) {
        if (keyAction == null || keyAction == KeyAction.UNKNOWN) {
            return 0;
        }
        if (this.packageName == null || !((this.packageName.startsWith("com.google.android.inputmethod.pinyin") && sourceStateExtra == 0) || (this.packageName.startsWith("com.google.android.apps.inputmethod.hindi") && -1 == sourceStateId))) {
            return 2;
        }
        return 1;
    }

    /**
     * Sends commitInfo as event code 3 and counts COMMIT; does nothing when no commit is pending,
     * and checks neither sessionActive nor started.
     */
    private void flushCommit() {
        if (this.commitInfo != null) {
            LogEvent event = new LogEvent();
            event.extendedConfigs = new ExtendedConfig[1];
            event.extendedConfigs[0] = this.commitInfo;
            this.metricsSink.logEvent(event, 3);
            this.metricsSink.incrementStringCounter("COMMIT");
            this.commitInfo = null;
        }
    }

    @Override
    public synchronized void trackComposingAbort() {
        if (this.sessionActive) {
            this.metricsSink.incrementStringCounter("CANCEL_COMPOSITION");
            // The pending key event gets code 6. The abort is logged as event 3, the code a commit
            // uses, carrying an ExtendedConfig whose sizeClass is 4.
            flushKeyEvent(Integer.valueOf(6));
            LogEvent event = new LogEvent();
            event.extendedConfigs = new ExtendedConfig[1];
            event.extendedConfigs[0] = new ExtendedConfig();
            event.extendedConfigs[0].sizeClass = 4;
            this.metricsSink.logEvent(event, 3);
        }
    }

    @Override
    public synchronized void trackDelete(DeleteMode deleteMode) {
        // Only DELETE_RESULT touches committedChars: it is decremented, and when it is already 0
        // the whole call returns without logging. Other modes go straight to logging.
        if (deleteMode != DeleteMode.DELETE_RESULT) {
        } else if (this.committedChars <= 0) {
            return;
        } else {
            this.committedChars--;
        }
        if (this.sessionActive) {
            // Deleting composing text counts the key with code 13 and marks the pending commit
            // with enabledA but keeps it pending. Other deletes use code 12, set enabledB, send
            // the commit at once and then log event 5.
            if (deleteMode == DeleteMode.DELETE_COMPOSING) {
                flushKeyEvent(Integer.valueOf(13));
                if (this.commitInfo != null) {
                    this.commitInfo.enabledA = true;
                    this.metricsSink.logEvent(null, 6);
                }
            } else {
                flushKeyEvent(Integer.valueOf(12));
                if (this.commitInfo != null) {
                    this.commitInfo.enabledB = true;
                    flushCommit();
                    this.metricsSink.logEvent(null, 5);
                }
            }
            // The mode's name is also counted as a string counter.
            this.metricsSink.incrementStringCounter(deleteMode.toString());
        }
    }

    @Override
    public synchronized void trackInputCharacters(TouchInputType inputType, int charCount) {
        if (this.sessionActive) {
            // The first characters typed in a session start a composing span.
            if (!this.composing) {
                trackStartComposing();
            }
            // Only GESTURE and null types add to the per-mode counts; other types count toward
            // composeChars only.
            if (inputType == TouchInputType.GESTURE) {
                this.gestureChars += (long) charCount;
            } else if (inputType == null) {
                this.tappingChars += (long) charCount;
            }
            this.composeChars += (long) charCount;
        }
    }

    @Override
    public synchronized void trackDecodeStart(String tag) {
        if (this.sessionActive) {
            this.decodeStartTimes.put(tag, Long.valueOf(SystemClock.uptimeMillis()));
        }
    }

    @Override
    public synchronized void trackDecodeFinish(String tag) {
        if (this.sessionActive) {
            long now = SystemClock.uptimeMillis();
            Long startTime = this.decodeStartTimes.get(tag);
            // A missing start or a non-positive interval is ignored. Durations are capped at 1000
            // ms and logged under tag + "_DECODE_TIME"; for example, tag "x" after 1500 ms adds
            // 1000 to "x_DECODE_TIME".
            if (startTime != null && now > startTime.longValue()) {
                MetricsLogger metricsLogger = this.metricsSink;
                String valueOf = String.valueOf(tag);
                String valueOf2 = String.valueOf("_DECODE_TIME");
                metricsLogger.addHistogramEntry(valueOf2.length() != 0 ? valueOf.concat(valueOf2) : new String(valueOf), Math.min(1000, now - startTime.longValue()));
            }
        }
    }

    @Override
    public synchronized void trackStartComposing() {
        if (!this.composing && this.sessionActive) {
            this.composing = true;
            this.composeStart = SystemClock.uptimeMillis();
            this.composeChars = 0;
            this.metricsSink.incrementStringCounter("COUNTER_START_COMPOSING");
        }
    }

    @Override
    public synchronized void trackStopComposing() {
        if (this.composing && this.sessionActive) {
            flushCommit();
            flushKeyEvent(null);
            long elapsedTime = SystemClock.uptimeMillis() - this.composeStart;
            // Spans with no characters, or lasting 500 ms or less, or 600000 ms (10 minutes) or
            // more, are dropped. Otherwise durations are logged in whole seconds; for example,
            // 2500 ms gives 2, and the histogram value is capped at 1000.
            if (this.composeChars <= 0 || elapsedTime >= 600000 || elapsedTime <= 500) {
                if (DebugFlags.logComposing) {
                    Logger.i("Track stop composing but ignored.");
                }
            } else {
                if (DebugFlags.logComposing) {
                    Logger.i("Track stop composing. elapsedTime:%d", elapsedTime);
                }
                this.metricsSink.addHistogramEntry("HISTOGRAM_COMPOSING_DURATION", Math.min(1000, elapsedTime / 1000));
                this.metricsSink.addHistogramEntry("HISTOGRAM_COMPOSING_CHAR_COUNT", this.composeChars);
                this.metricsSink.addStringCounter("TOTAL_COMPOSING_ELAPSE_TIME ", elapsedTime / 1000);
                this.metricsSink.addStringCounter("TOTAL_COMPOSING_CHAR ", this.composeChars);
                this.metricsSink.incrementStringCounter("COMPOSING_COUNT");
            }
            // composing is cleared in both branches, so the next input starts a new span.
            this.composing = false;
            this.composeChars = 0;
        }
    }
}
