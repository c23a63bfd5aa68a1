package com.google.android.apps.inputmethod.libs.framework.keyboard;

import android.view.KeyEvent;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.Pageable;

import unnamed.EventType;
import unnamed.KeyEventBuilder;

/**
 * Subclasses supply the page moves; a false return lets the key fall through to the Keyboard
 * handling.
 */
public abstract class PageableKeyboard
        extends Keyboard {

    public PageableKeyboard() {
        super();
    }

    @Override
    public boolean consumeEvent(KeyEventBuilder keyEvent) {
        boolean consumed;
        // Key-up events skip page handling entirely and go to Keyboard.
        if (keyEvent.action == EventType.UP) {
            consumed = super.consumeEvent(keyEvent);
        } else {
            boolean consumedPageEa;
            KeyData keyData = keyEvent.keyData[0];

            switch (keyData.keyCode) {
                case KeyEvent.KEYCODE_PAGE_UP:
                    consumedPageEa = this.moveToPreviousPage();
                    break;
                case KeyEvent.KEYCODE_PAGE_DOWN:
                    consumedPageEa = this.moveToNextPage();
                    break;
                default:
                    consumedPageEa = false;
            }

            // A successful page move stops the key here, so Keyboard's state handling and
            // recent-key recording are skipped.
            consumed = consumedPageEa || super.consumeEvent(keyEvent);
        }

        return consumed;
    }

    protected final void notifyPageChanged(Pageable pageable) {
        // Each flag is set when true and cleared when false; the two calls are separate updates,
        // so the delegate may receive two state-change notifications.
        this.changeState(8192L, pageable.isFirstPage());
        this.changeState(16384L, pageable.isLastPage());
    }

    protected abstract boolean moveToPreviousPage();

    protected abstract boolean moveToNextPage();

}
