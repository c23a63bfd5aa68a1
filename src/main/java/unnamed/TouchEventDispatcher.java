/*
 * Routes soft-keyboard touch and hover events to the motion-event handlers listed in the keyboard
 * view definition, or to one BasicMotionEventHandler when the list is empty. A boolean preference
 * enables or disables each handler, and getHandler creates handlers lazily, each with a
 * HandlerDelegate pointing back here for sounds, vibration and key events. During a gesture, every
 * enabled handler sees each event in order until one claims ownership through claimTargetHandler.
 * After that, only the owner receives events until the gesture ends. activate must run before any
 * touch is delivered, and view lifecycle calls and preference changes are passed on to the created
 * handlers.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.MotionEvent;

import com.google.android.apps.inputmethod.libs.framework.core.IKeyboard;
import com.google.android.apps.inputmethod.libs.framework.core.IKeyboardDelegate;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyboardDef;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyboardViewDef;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyboardViewDef.MotionEventHandlerInfo;
import com.google.android.apps.inputmethod.libs.framework.keyboard.IMotionEventHandler;
import com.google.android.apps.inputmethod.libs.framework.keyboard.ISoftKeyboardViewDelegate;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyboardView;
import com.google.android.apps.inputmethod.libs.framework.keyboard.handler.BasicMotionEventHandler;

public final class TouchEventDispatcher implements 
        SharedPreferences.OnSharedPreferenceChangeListener, 
        ISoftKeyboardViewDelegate {
    /**
     * Its handler name is null, so isHandlerEnabled always treats this default handler as enabled.
     */
    private static final MotionEventHandlerInfo[] defaultHandlerInfos =
        new MotionEventHandlerInfo[] { new MotionEventHandlerInfo(
                BasicMotionEventHandler.class.getName(), null, false) };

    private final PreferenceStore preferences;
    private SoftKeyboardView keyboardView;
    /**
     * Package-private, like the feedback fields below, so HandlerDelegate can read them directly.
     */
    final Context context;

    final KeyboardDef keyboardDef;
    final KeyboardViewDef keyboardViewDef;

    final IKeyboardDelegate delegate;
    final IKeyboard keyboard;
    
    boolean soundOnKeyPress;

    boolean vibrateOnKeyPress;

    final AudioManager audioManager;
    final Vibrator vibrator;
    int vibrationDuration;

    private final MotionEventHandlerInfo[] handlerInfos;
    private final IMotionEventHandler[] handlers;

    /**
     * Parallel to handlers and handlerInfos; a false entry makes getHandler return null, so a
     * disabled handler is skipped everywhere and never created.
     */
    private final boolean[] handlerEnabled;

    // Set on a down or hover-enter event, cleared when the gesture ends or on reset.
    private boolean touchActive;

    /** If non-null reserves touch event handling */
    private IMotionEventHandler activeHandler;
    /**
     * False until activate; while false, handleTouchEvent drops every event.
     */
    boolean enabled;

    private static final int STATE_INITIAL = 0;
    private static final int STATE_ATTACHED = 1;
    private static final int STATE_DETACHED = 2;
    /**
     * Tracks window attachment so a handler enabled later can be brought to the same lifecycle
     * point in updateHandlerForKey.
     */
    private int state = STATE_INITIAL;

    public TouchEventDispatcher(
            Context context, IKeyboardDelegate delegate, 
            KeyboardDef keyboardDef, KeyboardViewDef keyboardViewDef, 
            IKeyboard keyboard) {

        this.context = context;
        this.delegate = delegate;
        this.keyboardDef = keyboardDef;
        this.keyboardViewDef = keyboardViewDef;
        this.keyboard = keyboard;
        
        audioManager = (AudioManager) 
                context.getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) 
                context.getSystemService(Context.VIBRATOR_SERVICE);
        preferences = PreferenceStore.getInstance(context);
        soundOnKeyPress = preferences.getBoolean(PreferenceKeys.SOUND_ON_KEY_PRESS);
        vibrateOnKeyPress = preferences.getBoolean(PreferenceKeys.VIBRATE_ON_KEY_PRESS);
        // The duration is stored as a string preference, with 16 as the default.
        vibrationDuration = preferences.getIntFromString(
                PreferenceKeys.VIBRATION_DURATION_ON_KEY_PRESS, 16);
        // Removed only in close2; deactivate leaves the listener registered.
        preferences.registerListener(this);

        MotionEventHandlerInfo[] infos =
            keyboardViewDef.motionEventHandlers;
        // A null or empty list in the view definition falls back to the single default handler.
        handlerInfos =
                (infos == null || infos.length <= 0) 
                ? defaultHandlerInfos : infos;

        final int l = handlerInfos.length;
        handlers = new IMotionEventHandler[l];
        handlerEnabled = new boolean[l];
        for (int i = 0; i < l; i++) {
            // Only the enabled flags are computed here; getHandler defers creating the instances.
            handlerEnabled[i] = isHandlerEnabled(handlerInfos[i]);
        }
    }

    public void setView(SoftKeyboardView keyboardView) {
        // Handlers are reset only when an existing view is being removed.
        if (keyboardView == null && this.keyboardView != null) {
            reset();
        }

        this.keyboardView = keyboardView;

        IMotionEventHandler handler;

        // getHandler creates enabled handlers on demand, so the first setView also instantiates
        // them.
        for (int i = 0; i < handlers.length; i++) {
            handler = getHandler(i);
            if (handler != null) {
                handler.setSoftKeyboardView(this.keyboardView);
            }
        }
    }

    @Override
    public void handleTouchEvent(MotionEvent event) {
        if (!enabled) {
            return;
        }

        // A gesture starts only on down or hover-enter; events that arrive while no gesture is
        // active are ignored.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_HOVER_ENTER:
                touchActive = true;
                break;
            default:
                break;
        }

        if (touchActive) {
            IMotionEventHandler handler;
            if (activeHandler != null) {
                handler = activeHandler;
                handler.handle(event);
            } else {
                // Handlers run in definition order; once an owner exists or the dispatcher is
                // disabled after a handler runs, later handlers do not see this event.
                for (int i = 0; i < handlers.length; i++) {
                    handler = getHandler(i);
                    if (handler != null) {
                        handler.handle(event);
                        //Break out immediately if we've loose our touch ownership
                        if ((activeHandler != null) || !enabled) {
                            break;
                        }
                    }
                }
            }
            // Runs after dispatch, so the handlers still receive the up, cancel or hover-exit that
            // ends the gesture.
            resetOnTouchEnd(event);
        }
    }

    @Override
    public boolean preHandleTouchEvent(MotionEvent event) {
        boolean consumed = false;

        // Only an owning handler gets a first look; if it consumes an event that ends the gesture,
        // ownership and the gesture flag are cleared here too.
        if (activeHandler != null) {
            if (activeHandler.preHandleAsTargetHandler(event)) {
                resetOnTouchEnd(event);
                consumed = true;
            }
        }

        return consumed;
    }

    /**
     * Helper function to reset all local state on touch end events.
     */
    private void resetOnTouchEnd(MotionEvent event) {
        // Only a full up, cancel or hover-exit ends the gesture; a secondary pointer going up
        // leaves it active.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_HOVER_EXIT:
                activeHandler = null;
                touchActive = false;
                break;
            default:
        }
    }

    /**
     * If touchActive has already been cleared by a call to reset(), then this is a no-op.
     */
    void claimTargetHandler(IMotionEventHandler handler) {
        // The first claim during an active gesture wins; later claims, and claims outside a
        // gesture, change nothing, and every other handler is reset to drop its partial gesture
        // state.
        if (touchActive && (activeHandler == null)) {
            activeHandler = handler;
            // Reset all other handlers.
            for (int i = 0; i < handlers.length; i++) {
                IMotionEventHandler otherHandler = getHandler(i);
                if (otherHandler != null && otherHandler != handler) {
                    otherHandler.reset();
                }
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        state = STATE_ATTACHED;

        IMotionEventHandler handler;
        for (int i = 0; i < handlers.length; i++) {
            handler = getHandler(i);
            if (handler != null) {
                handler.onSoftKeyboardViewAttachedToWindow();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        state = STATE_DETACHED;

        IMotionEventHandler handler;
        for (int i = 0; i < handlers.length; i++) {
            handler = getHandler(i);
            if (handler != null) {
                handler.onSoftKeyboardViewDetachedFromWindow();
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        IMotionEventHandler handler;
        for (int i = 0; i < handlers.length; i++) {
            handler = getHandler(i);
            if (handler != null) {
                handler.onSoftKeyboardViewLayout(changed, left, top, right, bottom);
            }
        }
    }

    /**
     * Resets all handlers and the touch state.
     */
    public void reset() {
        IMotionEventHandler handler;
        for (int i = 0; i < handlers.length; i++) {
            handler = getHandler(i);
            if (handler != null) {
                handler.reset();
            }
        }
        touchActive = false;
        activeHandler = null;
        // This returns the attach state to initial; updateHandlerForKey saves and restores it
        // around its own reset.
        state = STATE_INITIAL;

        if (keyboardView != null) {
            keyboardView.clearOverlayState();
        }
    }

    /**
     * Initialization: activate and enable.
     */
    public void activate() {
        enabled = true;
        IMotionEventHandler handler;
        for (int i = 0; i < handlers.length; i++) {
            handler = getHandler(i);
            if (handler != null) {
                handler.activate();
            }
        }
    }

    /**
     * Pairs directly with activate: resets, deactivates the handlers and disables.
     * Does not unregister listeners.
     */
    public void deactivate() {
        // Reset runs first so the handlers are deactivated from a clean touch state.
        reset();
        IMotionEventHandler handler;
        for (int i = 0; i < handlers.length; i++) {
            handler = getHandler(i);
            if (handler != null) {
                handler.deactivate();
            }
        }
        enabled = false;
    }

    /**
     * Closes and drops the created handlers and stops listening to preferences; handlerEnabled is
     * unchanged, so a later getHandler call would build fresh instances.
     */
    public void close2() {
        reset();
        for (int i = 0; i < handlers.length; i++) {
            if (handlers[i] != null) {
                handlers[i].close();
                handlers[i] = null;
            }
        }
        preferences.unregisterListener(this);
    }

    /**
     * Update the state of the controller.
     * @param prevState The previous state prior to the change.
     * @param diffState the state bits that changed
     */
    public void onViewStateChanged(long prevState, long diffState) {
        IMotionEventHandler handler;
        for (int i = 0; i < handlers.length; i++) {
            handler = getHandler(i);
            if (handler != null) {
                handler.onKeyboardViewStateChanged(prevState, diffState);
            }
        }
    }

    /**
     * @see android.content.SharedPreferences.OnSharedPreferenceChangeListener#onSharedPreferenceChanged()
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Sound, vibration and duration keys update the cached feedback fields; any other key is
        // checked against the handler names.
        if (preferences.matchesResource(key, PreferenceKeys.SOUND_ON_KEY_PRESS)) {
            soundOnKeyPress = preferences.getBoolean(key);
            if (DebugFlags.logging) {
                Logger.log("SOUND_ON_KEY_PRESS changed: " + soundOnKeyPress);
            }
        } else if (preferences.matchesResource(key, PreferenceKeys.VIBRATE_ON_KEY_PRESS)) {
            vibrateOnKeyPress = preferences.getBoolean(key);
            if (DebugFlags.logging) {
                Logger.log("VIBRATE_ON_KEY_PRESS changed: " + vibrateOnKeyPress);
            }
        } else if (preferences.matchesResource(key, PreferenceKeys.VIBRATION_DURATION_ON_KEY_PRESS)) {
            vibrationDuration = preferences.getIntFromString(PreferenceKeys.VIBRATION_DURATION_ON_KEY_PRESS, 16);
            if (DebugFlags.logging) {
                Logger.log("VIBRATION_DURATION_ON_KEY_PRESS changed: " + vibrationDuration + "ms");
            }
        } else {
            updateHandlerForKey(key);
        }
    }

    /**
     * Make the relevant checks to update the state of the handler to correspond to the changed state in the preferences.
     */
    private void updateHandlerForKey(String key) {
        // Update the handler states.
        for (int i = 0; i < handlers.length; i++) {
            MotionEventHandlerInfo info = handlerInfos[i];
            // A handler's preference key is its handlerName; an info without a name never matches.
            if (key.equals(info.handlerName)) {
                boolean enabled = isHandlerEnabled(info);
                if (handlerEnabled[i] != enabled) {
                    // If a handler is enabled/disabled, reset the system to keep things consistent.
                    int prevState = state;
                    reset();
                    state = prevState;

                    handlerEnabled[i] = enabled;
                    if (!enabled && handlers[i] != null) {
                        // A handler that is shut off is closed and dropped.
                        handlers[i].close();
                        handlers[i] = null;
                    } else if (enabled) {
                        // Turn on the handler by reattaching everything in the proper order and calling the standard lifecycle.
                        IMotionEventHandler handler = getHandler(i);
                        // Example: if the view is attached, the new handler gets
                        // setSoftKeyboardView, then onSoftKeyboardViewAttachedToWindow, then a
                        // layout call with changed true and the view's current bounds, the same
                        // sequence the other handlers already received.
                        handler.setSoftKeyboardView(keyboardView);
                        if (state == STATE_ATTACHED) {
                            handler.onSoftKeyboardViewAttachedToWindow();
                            handler.onSoftKeyboardViewLayout(true,
                                    keyboardView.getLeft(),
                                    keyboardView.getTop(),
                                    keyboardView.getRight(),
                                    keyboardView.getBottom());
                        } else if (state == STATE_DETACHED) {
                            handler.onSoftKeyboardViewDetachedFromWindow();
                        }
                    }
                }
            }
        }
    }

    private boolean isHandlerEnabled(MotionEventHandlerInfo info) {
        boolean enabled = true;
        if (info.handlerName != null) {
            boolean prefVal = preferences.getBoolean(info.handlerName);
            // consumesEvent inverts the preference: when consumesEvent is true, a stored true
            // disables the handler.
            enabled = info.consumesEvent ? !prefVal : prefVal;
        }
        return enabled;
    }

    private IMotionEventHandler getHandler(int handlerIndex) {
        if (!handlerEnabled[handlerIndex]) {
            return null;
        }

        IMotionEventHandler handler = handlers[handlerIndex];
        if (handler == null) {
            // Built by XmlDumper.createInstance from info.eventName, initialized with its own
            // HandlerDelegate and then cached, so each slot is created at most once until it is
            // closed.
            MotionEventHandlerInfo info = handlerInfos[handlerIndex];

            // Instantiate the handler.
            handler = (IMotionEventHandler) XmlDumper.createInstance(
                    context, info.eventName, new Object[0]);
            handler.initialize(context, new HandlerDelegate(this, handler));

            handlers[handlerIndex] = handler;
        }

        return handler;
    }
}
