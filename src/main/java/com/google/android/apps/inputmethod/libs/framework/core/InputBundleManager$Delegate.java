package com.google.android.apps.inputmethod.libs.framework.core;

/**
 * Delegate interface for callbacks from the InputBundleManager.
 */
public interface InputBundleManager$Delegate {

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
