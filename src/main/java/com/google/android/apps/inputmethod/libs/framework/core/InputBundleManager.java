package com.google.android.apps.inputmethod.libs.framework.core;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.TimingLogger;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodSubtype;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

import unnamed.DebugFlags;
import unnamed.EditorInfoUtils;
import unnamed.ImeNodeHandler;
import unnamed.InputBundleLoader;
import unnamed.KeyboardLayoutType;
import unnamed.LocaleUtil;
import unnamed.Logger;
import unnamed.PreferenceStore;
import unnamed.UserMetricsProvider;

/**
 * Manages multiple input bundles.
 */
public final class InputBundleManager {

    private final Context context;

    private final Delegate delegate;
    public final InputBundleLoader bundleLoader;

    private int inputType = 1;

    private InputMethodSubtype currentSubtype;

    // Enabled bundles grouped by their language.
    private final Map bundlesByLanguage = new HashMap<>();
    // Stores all the available languages.
    private final List enabledLanguages = new ArrayList<>();
    // Stores all the available bundles.
    private final List enabledBundles = new ArrayList<>();
    // All loaded input bundles.
    public final ArrayList bundles = new ArrayList<>();
    // Stores all the enabled bundles with their id's.
    private final Map bundlesById = new HashMap<>();
    private String lastKey;
    private KeyboardLayoutType keyboardMode = KeyboardLayoutType.SOFT;

    // Active input bundle from last activation. Just for remembering last
    // active bundle.
    private InputBundle previousBundle;
    // Active input bundle.
    private InputBundle currentBundle;

    // Active input bundle before going to background.
    private InputBundle savedBundle;

    private final PreferenceStore preferenceStore;

    private boolean active;

    private final IUserMetrics userMetrics = UserMetricsProvider.getInstance();

    /**
     * Creates an {@link InputBundleManager} instance.
     */
    public InputBundleManager(Context context, Delegate delegate,
            InputBundleLoader bundleLoader) {
        this.context = context;
        this.delegate = delegate;
        this.bundleLoader = bundleLoader;
        preferenceStore = PreferenceStore.getInstance(context);
    }

    /**
     * Sets the keyboard mode and rebuilds the enabled bundle lists for it.
     */
    public void setKeyboardMode(KeyboardLayoutType keyboardMode) {
        // Clearing lastKey makes the next startInput treat the field as new and pick a bundle
        // again, even in the same field.
        lastKey = null;
        this.keyboardMode = keyboardMode;
        bundlesById.clear();
        bundlesByLanguage.clear();
        enabledBundles.clear();
        enabledLanguages.clear();

        // Only bundles whose subtype metadata equals the new mode are enabled. All four lookup
        // collections are rebuilt from scratch for that mode.
        for (InputBundle bundle : (ArrayList<InputBundle>) bundles) {
            if (bundle.getSubtypeMetadata() == this.keyboardMode) {
                if (DebugFlags.VERBOSE) {
                    String str = String.valueOf(bundle.getSubtypeId());
                    Logger.log(str.length() != 0 ? "enabled input bundle:".concat(str) : new String(
                            "enabled input bundle:"));
                }
                bundlesById.put(bundle.getSubtypeId(), bundle);
                Map byLanguage = this.bundlesByLanguage;
                String subtypeLanguage = bundle.getSubtypeLanguage();
                // Bundles with no language are grouped under the empty-string key.
                if (subtypeLanguage == null) {
                    subtypeLanguage = "";
                }
                List list = (List) byLanguage.get(subtypeLanguage);
                if (list == null) {
                    list = new ArrayList();
                    byLanguage.put(subtypeLanguage, list);
                }
                list.add(bundle);

                String subtypeLanguage2 = bundle.getSubtypeLanguage();
                // Undetermined-locale bundles (password, number and the like) can still be reached
                // by id and by language. They are left out of the lists that the next-bundle and
                // next-language cycling walks.
                if (!LocaleUtil.isUndeterminedLocale(subtypeLanguage2)) {
                    enabledBundles.add(bundle);
                    // enabledLanguages keeps first-seen order with no duplicates. That order is
                    // the cycle order used by switchToNextLanguage.
                    if (!enabledLanguages.contains(subtypeLanguage2)) {
                        enabledLanguages.add(subtypeLanguage2);
                    }
                }
            }
        }
        // The old current bundle may not belong to the new mode, so a bundle is chosen again from
        // the rebuilt set.
        switchToDefaultLanguage();
    }

    /**
     * Starts input for the given editor, switching bundles when the field
     * changed.
     */
    public void startInput(EditorInfo editorInfo, boolean restarting) {
        String defaultLangId = null;

        // Save the input type.
        inputType = editorInfo.inputType;

        // Key identifying the input field.
        String key = EditorInfoUtils.getKeyboardKey(editorInfo);

        // Bundles are only switched when the field key changed or nothing is loaded. currentBundle
        // is nulled so the switch below neither pauses nor closes it again. Because deactivate
        // cleared the active flag, the new bundle is not activated until activate() is called.
        if (!key.equals(lastKey) || currentBundle == null) {
            if (currentBundle != null) {
                deactivate();
                currentBundle.closeIme();
                currentBundle = null;
            }
            int inputType = editorInfo.inputType;
            // Password and secure fields are tested first, so a numeric password field gets the
            // password bundle rather than the number bundle.
            if (EditorInfoUtils.isPassword(inputType) || EditorInfoUtils.isSecureField(editorInfo)) {
                defaultLangId = "und-Latn-x-password";
            } else if (EditorInfoUtils.isNumber(inputType)) {
                defaultLangId = "und-Latn-x-number";
            } else if (EditorInfoUtils.isPhone(inputType)) {
                defaultLangId = "und-Latn-x-phone-number";
            } else if (EditorInfoUtils.isDateTime(inputType)) {
                defaultLangId = "und-Latn-x-date-time";
            }

            if (defaultLangId == null) {
                switchToDefaultLanguage();
            } else {
                switchToLanguage(defaultLangId);
            }

        }

        // Restarting in the same field keeps the current bundle.
        if (restarting && active && key.equals(lastKey)) {
            Logger.log("Restart input in: %s", lastKey);
            if (currentBundle != null) {
                currentBundle.abortComposing();
            }
        }

        // This is updated last so that both checks above compare against the previous field.
        lastKey = key;
    }

    /**
     * Gets the input bundle currently active before we went to background.
     */
    public InputBundle getSavedBundle() {
        return savedBundle;
    }

    /**
     * Gets the input bundle previously used.
     */
    public InputBundle getPreviousBundle() {
        return previousBundle;
    }

    /**
     * Gets the input bundle stored for the given language.
     */
    public InputBundle getBundleForLanguage(String language) {
        // Returns null when no id is stored for the language, or when the stored id is not enabled
        // in the current mode.
        return (InputBundle) bundlesById.get(getStoredBundleId(language));
    }

    /**
     * Returns the current input bundle.
     */
    public InputBundle getCurrentBundle() {
        return currentBundle;
    }

    /**
     * Loads the input bundles from the given XML resource.
     */
    public void loadBundles(int resId) {
        loadBundlesFromXml(resId, null);
    }

    /**
     * Loads the input bundles from an XML definition file.
     */
    public void loadBundlesFromXml(int xmlId, String localeString) {
        SimpleXmlParser parser = SimpleXmlParser.create(context, xmlId);
        try {
            // Parse errors are logged and not rethrown. The parser is closed in every case.
            parser.parseNodes(new ImeNodeHandler(this, localeString));
        } catch (XmlPullParserException | IOException e) {
            Logger.log(e);
        } finally {
            parser.close();
        }
    }

    /**
     * Returns the enabled input bundles for the given language.
     */
    public List getBundlesForLanguage(String language) {
        // Returns null when no enabled bundle has this language.
        return (List) bundlesByLanguage.get(language);
    }

    /**
     * Gets all the bundles by language.
     */
    public Map getBundlesByLanguage() {
        // This is the live map, cleared and refilled by setKeyboardMode.
        return bundlesByLanguage;
    }

    /* Bundle switching methods */
    /**
     * Switches to the given language.
     */
    public void switchToLanguage(String language) {
        // With no fallback, findLanguage may yield an empty string. In that case no switch
        // happens.
        language = findLanguage(language, null);
        if (!TextUtils.isEmpty(language)) {
            switchToBundleId(chooseBundleForLanguage(language));
        }
    }

    /**
     * Switches to the given ime.
     * 
     * @param imeId Identifier of the ime to activate.
     */
    public void switchToBundleId(String imeId) {
        // If there is the same id, we return directly without doing anything.
        if (currentBundle != null && currentBundle.getSubtypeId().equals(imeId)) {
            return;
        }
        // An id that is absent, or null, only logs a warning and keeps the current bundle.
        InputBundle bundle = (InputBundle) bundlesById.get(imeId);
        if (bundle != null) {
            switchInputBundle(bundle);
        } else {
            Logger.warn("Ime %s is not available for the current configuration.", imeId);
        }
    }

    /**
     * Switches to the next language.
     */
    public boolean switchToNextLanguage() {
        // With zero or one language there is nothing to cycle to. For example, with [en, fr, de]
        // and fr current, the search starts at de, skips disabled languages, wraps, and stops
        // after checking each one once.
        int languagesCount = enabledLanguages.size();
        if (languagesCount <= 1) {
            return false;
        }
        int i = -1;
        if (currentBundle != null) {
            int pos = enabledLanguages.indexOf(currentBundle.getSubtypeLanguage());
            if (pos >= 0) {
                i = (pos + 1) % languagesCount;
            } else {
                // A current bundle whose language is not in the cycle list (for example an
                // undetermined one) makes this return false.
                i = -1;
            }
        } else {
            i = 0;
        }
        if (i < 0) {
            return false;
        }
        int nextI = i;
        do {
            if (delegate.isLanguageEnabled((String) enabledLanguages.get(nextI))) {
                switchToLanguage((String) enabledLanguages.get(nextI));
                return true;
            } else {
                nextI = (nextI + 1) % languagesCount;
            }
        } while (nextI != i);
        return false;
    }

    /**
     * Activates the currently active input bundle.
     */
    public void activate() {
        // The bundle is paused first so that an already active bundle is deactivated once before
        // it is activated again, rather than activated twice.
        pauseBundle();
        active = true;
        resumeBundle();
    }

    /**
     * Deactivates this manager and the active input bundle.
     */
    public void deactivate() {
        // The bundle is paused while active is still true, because pauseBundle does nothing once
        // active is false.
        pauseBundle();
        active = false;
    }

    /**
     * Resumes the active input bundle.
     */
    public void resumeBundle() {
        if (currentBundle != null && active) {
            currentBundle.activate();
        }
    }

    /**
     * Pauses the active input bundle.
     */
    public void pauseBundle() {
        if (currentBundle != null && active) {
            // savedBundle records the bundle that was live at the last pause.
            savedBundle = currentBundle;
            currentBundle.deactivate();
        }
    }

    /**
     * Switch to the next input bundle in the enabled list.
     * 
     * @param fromBundle the bundle to be used as a starting pointer for
     *            identifying the next bundle in the enabled list. Can be null,
     *            in which case the current bundle is used.
     * @param crossLanguages if true, will switch to bundles that might have a
     *            different languageId than the current one
     * @return true if successfully find a new bundle to switch to.
     */
    public boolean switchToNextBundleFrom(InputBundle fromBundle, boolean crossLanguages) {
        if (fromBundle == null) {
            fromBundle = currentBundle;
        }
        int count = enabledBundles.size();
        // it doesn't make sense to call next bundle if we only have 1
        if (count <= 1) {
            return false;
        }
        // A null or non-enabled fromBundle gives -1 and no switch.
        int pos = enabledBundles.indexOf(fromBundle);
        if (pos < 0) {
            return false;
        }
        int newPos = (pos + 1) % count;
        // Without crossLanguages, wrapping past the end is refused. For example, with count 3 and
        // pos 2, newPos is 0 and the method returns false.
        if (!crossLanguages && newPos < pos) {
            return false;
        }
        switchInputBundle((InputBundle) enabledBundles.get(newPos));
        return true;
    }

    /**
     * Switches to the next input bundle in the enabled list.
     * 
     * @param crossLanguages see {@link #switchToNextBundleFrom}.
     */
    public boolean switchToNextBundle(boolean crossLanguages) {
        return switchToNextBundleFrom(currentBundle, crossLanguages);
    }

    /**
     * Restores the previous active input bundle to use if possible.
     */
    public void switchToPreviousBundle() {
        if (previousBundle != null) {
            switchInputBundle(previousBundle);
        }
    }

    // Switches to the language stored for the current input type, or to the
    // delegate's default language.
    public void switchToDefaultLanguage() {
        // Order of lookup: the language stored for this input type and subtype, then the
        // delegate's default, then any enabled determined language.
        String defaultLanguage = delegate.getDefaultLanguageForInputType(inputType);
        switchToBundleId(chooseBundleForLanguage(findLanguage(preferenceStore.getString(
                getSettingsKey(inputType, currentSubtype), defaultLanguage), defaultLanguage)));
    }

    // Gets the bundle id stored for the given language.
    private String getStoredBundleId(String language) {
        // Try to restore the orientation-aware IME first
        String imeId = null;
        OrientationAwarePreferences orientationAwarePreferences = OrientationAwarePreferences
                .getInstance(context);
        // An orientation-specific stored id takes precedence. Otherwise the per-mode id is used.
        if (orientationAwarePreferences.isOrientationAware()) {
            int currentConfOrientation = context.getResources().getConfiguration().orientation;
            String orientationKey = getOrientationKey(keyboardMode, language,
                    currentConfOrientation);
            imeId = readStoredBundle(orientationKey);
            if (imeId != null) {
                return imeId;
            }
        }

        String activeKey = getActiveImeKey(keyboardMode, language);
        imeId = readStoredBundle(activeKey);
        return imeId;
    }

    /**
     * Choose a proper bundle that supports the given language for the current
     * input environment.
     */
    private String chooseBundleForLanguage(String language) {
        String imeId;
        // Dashboard mode overrides any stored choice, but a language of one bundle has nothing to
        // choose from.
        List languageBundles = (List) bundlesByLanguage.get(language);
        if (delegate.shouldSwitchToDashboard(inputType)
                && (languageBundles == null || languageBundles.size() > 1)) {
            imeId = "dashboard";
        } else {
            imeId = getStoredBundleId(language);
            if (imeId == null) {
                if (bundlesByLanguage.containsKey(language)) {
                    List bundles = (List) bundlesByLanguage.get(language);
                    // This takes the first bundle registered for the language, in load order.
                    imeId = ((InputBundle) bundles.get(0)).getSubtypeId();
                } else {
                    // The fallback id may not be enabled in this mode. switchToBundleId then only
                    // logs a warning.
                    switch (keyboardMode) {
                        case HARD_12KEYS:
                            imeId = "zh_cn_pinyin_hard_12keys";
                            break;
                        case HARD_QWERTY:
                            imeId = "zh_cn_pinyin_hard_qwerty";
                            break;
                        default:
                            imeId = "zh_cn_pinyin_qwerty";
                            break;
                    }
                }
                if (DebugFlags.VERBOSE) {
                    Logger.log("Stored active input bundle for language %s: %s", language, imeId);
                }
            }
        }
        return imeId;
    }

    private String readStoredBundle(String activeKey) {
        String name = preferenceStore.getString(activeKey, null);
        // Stored ids that are not enabled in the current mode are ignored, so the result is null.
        if (!TextUtils.isEmpty(name) && bundlesById.containsKey(name)) {
            if (DebugFlags.VERBOSE) {
                Logger.log("Stored active input bundle for key %s: %s", activeKey, name);
            }
        } else {
            name = null;
        }
        return name;
    }

    private String findLanguage(String language, String defaultLanguage) {
        String result = normalizeLanguage(language);
        if (result == null) {
            result = normalizeLanguage(defaultLanguage);
            if (result == null) {
                // HashMap iteration order is unspecified, so which enabled language is picked here
                // is arbitrary.
                for (Object languageKey : bundlesByLanguage.keySet()) {
                    String name = (String) languageKey;
                    if (!LocaleUtil.isUndeterminedLocale(name) && delegate.isLanguageEnabled(name)) {
                        return name;
                    }
                }
                if (DebugFlags.VERBOSE) {
                    // In verbose builds a missing language throws instead of falling back to an
                    // empty string.
                    throw new NullPointerException("Can not return an empty language name!");
                }
                // The empty string is also the key for bundles that have no language.
                result = "";
            }
        }
        return result;
    }

    /**
     * Returns the given language, or its primary subtag, if bundles exist for
     * it and it is undetermined or enabled. Otherwise returns null.
     */
    private String normalizeLanguage(String language) {
        // Undetermined locales skip the isLanguageEnabled check.
        if (!TextUtils.isEmpty(language)
                && (LocaleUtil.isUndeterminedLocale(language) || delegate
                        .isLanguageEnabled(language))) {
            if (bundlesByLanguage.containsKey(language)) {
                return language;
            } else {
                // Searches for more specified language (e.g. 'en' for
                // 'en-Latn-US').
                int split = language.indexOf('-');
                if (split == -1) {
                    split = language.indexOf('_');
                }
                if (split != -1) {
                    // Converts locale to lowercase in case the input is
                    // en-Latn-US or en-latn-us for example.
                    language = language.substring(0, split).toLowerCase(Locale.US);
                }
                if (bundlesByLanguage.containsKey(language)) {
                    return language;
                }
            }
        }
        return null;
    }

    public void switchInputBundle(InputBundle bundle) {
        // The comparison is by identity. Re-selecting the same instance leaves preferences
        // untouched and sends no delegate callback.
        if (bundle == currentBundle) {
            return;
        }

        if (DebugFlags.VERBOSE) {
            String str = String.valueOf(bundle.getSubtypeId());
            Logger.log(str.length() != 0 ? "Switch to input bundle:".concat(str) : new String(
                    "Switch to input bundle:"));
        }

        TimingLogger timingLogger = null;
        if (DebugFlags.TIMING) {
            String str = String.valueOf(bundle.getSubtypeId());
            timingLogger = Logger.createTimingLogger(str.length() != 0 ? "Switch to input bundle:"
                    .concat(str) : new String("Switch to input bundle:"));
        }

        // Order matters here: deactivate the old bundle while active, close its IME, swap, then
        // activate the new one. previousBundle may become null.
        pauseBundle();

        if (currentBundle != null) {
            currentBundle.closeIme();
        }

        // Keep the previous one to use as fall back.
        previousBundle = currentBundle;
        currentBundle = bundle;

        resumeBundle();

        // Bundles outside the enabled set of this mode are switched to but not persisted, so
        // stored choices are not overwritten.
        if (bundlesById.containsValue(bundle)) {
            // Stores the IMEId and language for the new IME for next time use.
            String language = "";

            if (currentBundle != null) {
                language = currentBundle.getSubtypeLanguage();
                preferenceStore.putString(getActiveImeKey(keyboardMode, language),
                        currentBundle.getSubtypeId());
                if (OrientationAwarePreferences.getInstance(context).isOrientationAware()) {
                    preferenceStore.putString(
                            getOrientationKey(keyboardMode, language, context.getResources()
                                    .getConfiguration().orientation), currentBundle.getSubtypeId());
                }
            }

            if (currentBundle != null) {
                // Remembers the language for the current input type.
                language = currentBundle.getSubtypeLanguage();
                // Undetermined languages are not remembered. Leaving a password field therefore
                // returns to the last real language.
                if (!LocaleUtil.isUndeterminedLocale(language)) {
                    preferenceStore.putString(getSettingsKey(inputType, currentSubtype), language);
                }
            }
        }

        if (DebugFlags.TIMING) {
            timingLogger.addSplit("End switch input bundle.");
            timingLogger.dumpToLog();
        }

        if (delegate != null) {
            delegate.didSwitchToInputBundle(inputType, previousBundle, bundle);
        }
    }

    /**
     * Email takes precedence over URI. With a subtype whose hash is 42, an email field uses
     * "ACTIVE_LANGUAGE_EMAIL_ADDRESS_42". Without a subtype it uses the plain key.
     */
    private String getSettingsKey(int inputType, InputMethodSubtype subtype) {
        String settingsKey = "ACTIVE_LANGUAGE";
        if (EditorInfoUtils.isEmail(inputType)) {
            settingsKey = "ACTIVE_LANGUAGE_EMAIL_ADDRESS";
        } else if (EditorInfoUtils.isUri(inputType)) {
            settingsKey = "ACTIVE_LANGUAGE_URI";
        }

        if (subtype != null) {
            String hash = String.valueOf(subtype.hashCode());
            return new StringBuilder(String.valueOf(settingsKey).length() + 1
                    + String.valueOf(hash).length()).append(settingsKey).append("_").append(hash)
                    .toString();
        } else {
            return settingsKey;
        }
    }

    /**
     * Discards the keyboard views of all the bundles.
     */
    public void pauseAllBundles() {
        // This only drops keyboard views. It does not deactivate or close bundles.
        for (InputBundle bundle : (ArrayList<InputBundle>) bundles) {
            bundle.discardKeyboardViews();
        }
    }

    public void release() {
        // The live bundle is paused before every bundle is closed.
        pauseBundle();
        // Closes all the bundles.
        for (InputBundle bundle : (ArrayList<InputBundle>) bundles) {
            bundle.close();
        }
        bundles.clear();
        bundlesById.clear();
        bundlesByLanguage.clear();
        enabledBundles.clear();
        enabledLanguages.clear();
        currentBundle = null;
        previousBundle = null;
        lastKey = null;
    }

    /**
     * Returns the key string for the active ime.
     */
    public static String getActiveImeKey(KeyboardLayoutType keyboardMode, String language) {
        // For example, a mode whose toString is SOFT with language "en" gives
        // "ACTIVE_IME.SOFT.en".
        String str = String.valueOf("ACTIVE_IME.");
        String valueOf = String.valueOf(keyboardMode.toString());
        return new StringBuilder(str.length() + 1 + valueOf.length() + String.valueOf(language)
                .length()).append(str).append(valueOf).append(".").append(language).toString();
    }

    /**
     * Returns the key string for the orientation aware ime.
     */
    public static String getOrientationKey(KeyboardLayoutType keyboardMode, String language,
            int orientation) {
        String key = getActiveImeKey(keyboardMode, language);

        // For example, "ACTIVE_IME.SOFT.en.landscape". Undefined and unexpected orientations share
        // the plain active key.
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                String str = String.valueOf(key);
                String str2 = String.valueOf(".landscape");
                return str2.length() != 0 ? str.concat(str2) : new String(str);
            case Configuration.ORIENTATION_PORTRAIT:
                String str3 = String.valueOf(key);
                String str4 = String.valueOf(".portrait");
                return str4.length() != 0 ? str3.concat(str4) : new String(str3);
            case Configuration.ORIENTATION_UNDEFINED:
                return key;
            default:
                Logger.warn("Unexpected orientation (%d) is given.", orientation);
                return key;
        }
    }

    /**
     * Returns the input type of this IME.
     */
    public int getInputType() {
        return inputType;
    }

    /**
     * Returns the activated status of this IME.
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Tracks the subtype change and remembers the new subtype.
     */
    public void setCurrentSubtype(InputMethodSubtype subtype) {
        // Tracking happens before the field is overwritten so the old subtype is reported.
        userMetrics.trackSubtypeChanged(currentSubtype, subtype);
        currentSubtype = subtype;
    }

    /**
     * Delegate interface for callbacks from the InputBundleManager.
     */
    public interface Delegate {

        /**
         * Returns true if the language requires for being in enabled languages'
         * list.
         */
        boolean isLanguageEnabled(String languageName);

        /**
         * Returns the default language name of the input type from the system.
         */
        String getDefaultLanguageForInputType(int inputType);

        /**
         * Signals that the input bundle has changed.
         */
        void didSwitchToInputBundle(int inputType, InputBundle oldBundle, InputBundle newBundle);

        /**
         * Returns whether the dashboard should be used for the given input type.
         */
        boolean shouldSwitchToDashboard(int inputType);
    }
}
