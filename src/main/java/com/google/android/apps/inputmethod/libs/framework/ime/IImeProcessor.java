package com.google.android.apps.inputmethod.libs.framework.ime;

import android.content.Context;

import unnamed.ImeKeyConfig;
import unnamed.InputEvent;
import unnamed.KeyEventBuilder;

/**
 * Interface for a single processor (unit of IME specific functionality) that
 * treats an incoming {@link InputEvent}. The processor can handle the message
 * itself by returning true or it can ignore the message by returning false,
 * which lets other processors try to handle the message.
 *
 */
public interface IImeProcessor {

    /**
     * Initialize the IME's processor.
     * @param context Context of the IME.
     * @param imeContextDelegate Delegate that receives the processor's messages.
     * @param imeKeyConfig IME configuration.
     */
    void initialize(Context context, IImeProcessorDelegate imeContextDelegate,
            ImeKeyConfig imeKeyConfig);

    /**
     * Tells whether this processor handles the given event.
     * @param keyData Incoming event as a {@link KeyEventBuilder}.
     * @return True if the IME processor will handle this message, false
     *         otherwise.
     */
    boolean shouldHandle(KeyEventBuilder keyData);

    /**
     * Main processor method. Takes in a message and returns true if it is
     * treated by the processor and false otherwise.
     * @param inputEvent Incoming event to be processed.
     * @return Returns true if the event was handled, false otherwise.
     */
    boolean doProcess(InputEvent inputEvent);

}
