/*
 * Owns one view definition's lazily loaded soft keyboard view, its key mapper and its touch
 * dispatcher, and filters the keyboard's state word down to the bits its key mapping cares about.
 * setStates forwards only changes inside that mask to the mapper and dispatcher. getView loads the
 * view through the delegate on first use, sizes it, attaches the mapper and reports creation;
 * discardKeyboardView drops it and reports the discard, so a later getView loads a fresh view.
 * destroy discards the view and closes the dispatcher.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.inputmethod.libs.framework.core.IKeyboardViewOwner;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyMappingDef;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyboardViewDef;

import unnamed.ScaleHolder;
import unnamed.SoftKeyMapper;
import unnamed.TouchEventDispatcher;

public final class KeyboardViewHelper implements IKeyboardViewOwner {
    /**
     * State bits this view reacts to, taken from the definition's key mapping.
     */
    private final long keyMask;
    private final KeyboardViewDef def;
    private final Delegate delegate;
    private final TouchEventDispatcher keyboardListener;
    private SoftKeyboardView keyboardView;
    private SoftKeyMapper keyMappings;
    /**
     * Always a subset of keyMask, since setStates stores only masked bits.
     */
    private long currentStates = 0L;

    public KeyboardViewHelper(Delegate delegate, KeyboardViewDef def,
                              TouchEventDispatcher keyboardListener) {
        this.delegate = delegate;
        this.def = def;
        this.keyboardListener = keyboardListener;
        this.keyMask = def.keyMapping.stateMask;

        this.keyMappings = new SoftKeyMapper(this.def);
    }

    public KeyboardViewDef getDef() {
        return this.def;
    }

    public boolean supportsState(long state) {
        // True when every requested bit is in the mask, so zero is always supported; e.g. mask
        // 0b0110 accepts 0b0010 but rejects 0b0011.
        return (this.keyMask & state) == state;
    }

    public void setStates(long states) {
        // Example: mask 0b0110, current 0b0010, new 0b1100 gives changed 0b0110 and stores 0b0100;
        // bits outside the mask never trigger an update.
        long changedKeyMask = (states ^ this.currentStates) & this.keyMask;

        if (changedKeyMask != 0L) {
            long oldStates = this.currentStates;

            this.currentStates = this.keyMask & states;
            this.keyMappings.setState(this.currentStates, changedKeyMask);

            // The dispatcher receives masked old and new values, not the full keyboard word.
            this.keyboardListener.onViewStateChanged(oldStates, this.currentStates);
        }
    }

    public View getView(ViewGroup keyboardViewParent) {
        // The view is loaded once and reused until discarded.
        if (this.keyboardView == null) {
            this.keyboardView = this.delegate.loadSoftKeyboardView(this, this.def.mode,
                    keyboardViewParent);

            this.keyboardView.setDelegate(this.keyboardListener);
            this.keyboardListener.setView(this.keyboardView);

            if (this.keyboardView != null) {
                int layoutHeight = this.keyboardView.getLayoutHeight();

                // A non-positive layout height leaves the layout params as they are; otherwise the
                // height is scaled, e.g. 200 at scale 1.25 gives 250.
                if (layoutHeight > 0) {
                    ViewGroup.LayoutParams layoutParams = this.keyboardView.getLayoutParams();

                    if (layoutParams == null) {
                        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                    }

                    layoutParams.height = (int) (layoutHeight * ScaleHolder.scale);
                    this.keyboardView.setLayoutParams(layoutParams);
                }
            }

            this.keyMappings.attach(this.keyboardView);

            this.delegate.onKeyboardViewCreated(this.keyboardView, this.def);
        }

        // Runs on every call, including when the cached view is reused.
        this.keyboardView.restoreVisibility();

        return this.keyboardView;
    }

    public int getViewType() {
        return this.def.viewId;
    }

    public boolean shouldAlwaysShow() {
        return this.def.sticky;
    }

    public void discardView() {
        this.discardKeyboardView(this.keyboardView);
    }

    @Override
    public void discardKeyboardView(View keyboardView) {
        // Acts only on the view this helper currently holds, so a stale view, null, or a second
        // discard is ignored.
        if ((this.keyboardView == keyboardView) && (keyboardView != null)) {
            this.keyboardView.setDelegate(null);
            this.keyboardView = null;

            this.keyboardListener.setView(null);
            this.delegate.onKeyboardViewDiscarded(this.def);
        }
    }

    public void destroy() {
        this.discardView();
        this.keyboardListener.close2();
    }

    public void activate() {
        this.keyboardListener.activate();
    }

    public void deactivate() {
        this.keyboardListener.deactivate();
    }

    public void setKeyMapping(KeyMappingDef additionalKeyMapping) {
        this.keyMappings.setMapping(additionalKeyMapping);
    }

    public interface Delegate {
        SoftKeyboardView loadSoftKeyboardView(IKeyboardViewOwner owner, int mode, ViewGroup parent);

        void onKeyboardViewCreated(SoftKeyboardView keyboardView, KeyboardViewDef def);

        void onKeyboardViewDiscarded(KeyboardViewDef def);
    }
}
