package com.google.android.apps.inputmethod.libs.framework.ime;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;

import unnamed.KeyEventBuilder;

/**
 * Handler for key events that works through a Delegate. It checks that the engine accepts key data
 * before sending it, and it can finish composition.
 */
public interface ISpecialEventHandler {

    /* Delegate interface for special event handlers */
    public interface Delegate {

        /**
         * Returns whether the engine can now accept more input.
         */
        boolean acceptMoreInput();

        /**
         * Sends the given key data.
         *
         * Should only be called after first determining that the key data is
         * accepted by the engine with a call to {@link #isAcceptedByEngine}
         *
         * @param event A KeyData object representing the input to send.
         */
        void sendKeyData(KeyData event);

        /**
         * Finishes all active text composition.
         */
        void finishComposing();

        /**
         * Determines whether the engine can accept particular key data.
         *
         * @param event A KeyData object representing the input to check.
         * @return True iff the engine can accept the key data.
         */
        boolean isAcceptedByEngine(KeyData event);

        /**
         * Updates the IME delegate.
         */
        void updateImeDelegate();
    }

    /**
     * Called with each key event. It relies on the Delegate's isAcceptedByEngine before any
     * sendKeyData.
     */
    boolean handle(KeyEventBuilder event);

    /**
     * Lifecycle hooks: onActivate and onDeactivate bracket use. reset clears state. close ends the
     * handler.
     */
    void onActivate();

    void onDeactivate();

    void reset();

    void close();
}
