package com.google.android.apps.inputmethod.libs.framework.ime;

import unnamed.InputEvent;

/**
 * Delegate interface for {@link IImeProcessor}.
 *
 */
public interface IImeProcessorDelegate {

    /**
     * Processes a message sent by a processor.
     *
     * @param inputEvent the {@link InputEvent} to be processed
     * @return Returns true if the event was handled, false otherwise.
     */
    boolean processMessage(InputEvent inputEvent);
}
