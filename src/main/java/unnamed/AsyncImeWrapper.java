/*
 * Lets other threads block until an asynchronous IME has been created and then initialized, and
 * routes text queries and messages to that IME's foreground handler. Two volatile flags record
 * progress. The synchronized createWrappedIme and initializeIme methods set those flags and call
 * notifyAll, which wakes threads parked in the matching await method. Both waits end only if
 * create runs and then initialize runs. reset clears both flags for a new cycle.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.IIme;
import com.google.android.apps.inputmethod.libs.framework.core.IImeDelegate;
import com.google.android.apps.inputmethod.libs.framework.ime.AbstractAsyncIme;

public final class AsyncImeWrapper implements ImeCallbackTarget {
    final AbstractAsyncIme ime;
    private volatile boolean imeCreated;
    private volatile boolean initialized;

    public AsyncImeWrapper(AbstractAsyncIme ime) {
        this.ime = ime;
    }

    public void reset() {
        this.imeCreated = false;
        this.initialized = false;
    }

    /**
     * Loops instead of waiting once, so a spurious wakeup or an interrupt goes back to waiting
     * until the flag is true. An interrupt is only logged and never ends the wait.
     */
    public synchronized void awaitImeCreated() {
        while (!this.imeCreated) {
            try {
                wait();
            } catch (InterruptedException e) {
                Logger.logException(e);
            }
        }
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    public synchronized void awaitInitialized() {
        while (!this.initialized) {
            try {
                wait();
            } catch (InterruptedException e) {
                Logger.logException(e);
            }
        }
    }

    @Override
    public synchronized IIme createWrappedIme() {
        IIme createWrappedIme = this.ime.createWrappedIme();
        // The flag is set only after the wrapped IME has been returned by the delegate, so a woken
        // waiter never runs before creation has finished.
        this.imeCreated = true;
        notifyAll();
        return createWrappedIme;
    }

    @Override
    public synchronized void initializeIme(IIme wrappedIme, IImeDelegate imeDelegate) {
        if (wrappedIme != null) {
            wrappedIme.initialize(this.ime.mContext, this.ime.mImeDef, imeDelegate);
        }
        // Initialized is set even when wrappedIme is null, so awaitInitialized still returns in
        // that case.
        this.initialized = true;
        notifyAll();
    }

    @Override
    public CharSequence getTextAfterCursor(int charCount, int flags, int timeout) {
        // Each text query builds a request bound to the IME's foreground handler and returns what
        // its waitForResult yields, cast to the expected type.
        return (CharSequence) new TextAfterCursorRequest(this, this.ime.mForegroundHandler, charCount, flags, timeout).waitForResult();
    }

    @Override
    public CharSequence getTextBeforeCursor(int charCount, int flags, int timeout) {
        return (CharSequence) new TextBeforeCursorRequest(this, this.ime.mForegroundHandler, charCount, flags, timeout).waitForResult();
    }

    @Override
    public SurroundingText getSurroundingText(int beforeLength, int afterLength, int flags, int timeout) {
        return (SurroundingText) new SurroundingTextRequest(this, this.ime.mForegroundHandler, beforeLength, afterLength, flags, timeout).waitForResult();
    }

    @Override
    public void sendForegroundMessage(int what, int arg1, int arg2, Object obj) {
        this.ime.mForegroundHandler.sendMessage(this.ime.mForegroundHandler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    public boolean shouldDiscardPreviousInput(KeyEventBuilder keyEventBuilder, KeyEventBuilder keyEventBuilder2) {
        return this.ime.getAsyncImeHelper().shouldDiscardPreviousInput(keyEventBuilder, keyEventBuilder2);
    }
}
