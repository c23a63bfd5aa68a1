package com.google.android.apps.inputmethod.libs.framework.ime;

import unnamed.KeyEventBuilder;

/**
 * Helper that lets an async IME decide which key events to take and which queued inputs are
 * superseded.
 */
public interface IAsyncImeHelper {

    /**
     * Return true if the given keyData should be handled by the async IME in
     * any state (not necessarily during a composition). Return false if the
     * IME should simply consult isComposing() to determine whether to handle
     * the keyData.
     *
     * @param keyData the {@link KeyEventBuilder} that should be handled by the
     *            IME.
     */
    boolean shouldHandle(KeyEventBuilder keyData);

    /**
     * Return true if the current input should be discarded because the next
     * input replaces it.
     *
     * @param current the {@link KeyEventBuilder} currently being processed
     * @param next the {@link KeyEventBuilder} that should be handled next.
     */
    boolean shouldDiscardPreviousInput(KeyEventBuilder current, KeyEventBuilder next);

    /**
     * Returns true if the IME is currently composing text.
     */
    boolean isComposing();

}
