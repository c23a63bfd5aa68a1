/*
 * Runs a handwriting keyboard whose body view switches between a default layout and a fullscreen
 * layout, and whose choice is stored in a setting kept separately for portrait and for other
 * orientations. initialize checks whether the keyboard definition has the fullscreen popup view.
 * onActivate and toggleFullscreenHandwriting then decide whether fullscreen is enabled and pick
 * the body view type to match. In fullscreen mode a popup controller is created lazily, attached
 * to the active body view as parent and the header view as anchor, and handed to a switch
 * animator. consumeEvent handles a few special key codes that animate a view tagged
 * "hideable_keys", show or hide the popup, or toggle the mode.
 */
package com.google.android.apps.inputmethod.libs.handwriting.keyboard;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.google.android.apps.inputmethod.libs.framework.core.IKeyboardDelegate;
import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyboardDef;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyboardViewDef;
import com.google.android.apps.inputmethod.libs.framework.keyboard.PrimeKeyboard;

import unnamed.CandidateContainer;
import unnamed.EventType;
import unnamed.ImeKeyConfig;
import unnamed.KeyEventBuilder;
import unnamed.KeyboardType;
import unnamed.KeyboardSwitchAnimator;
import unnamed.HandwritingPopupController;
import unnamed.PopupResourceIds;
import unnamed.PrimeKeyboardCleanupTask;
import unnamed.Logger;
import unnamed.HandwritingViewIds;

public class HandwritingPrimeKeyboard extends PrimeKeyboard {
    /**
     * Both animators target hideableKeysView and are rebuilt each time a body view is set; they
     * are null when that view has no "hideable_keys" child.
     */
    private AnimatorSet hideableKeysHideAnimator;
    private AnimatorSet hideableKeysShowAnimator;
    /**
     * Created only by ensureHandwritingView while fullscreen is enabled; nothing in this class
     * sets it back to null.
     */
    public HandwritingPopupController handwritingKeyboardView;
    private View hideableKeysView;
    /**
     * Supported depends only on the keyboard definition. Enabled also needs the orientation's
     * setting to be true and the delegate not to be in a tutorial, and toggleFullscreenHandwriting
     * can flip it.
     */
    private boolean fullscreenHandwritingSupported;
    private boolean fullscreenHandwritingEnabled;
    /**
     * Exists only when fullscreen is supported; it is registered with the delegate on activate and
     * removed on deactivate.
     */
    private KeyboardSwitchAnimator keyboardViewSwitchAnimator;
    /**
     * Runs on deactivate, on switching fullscreen off when there is no switch animator, or is
     * handed to the animator to run after a switch-off.
     */
    private final Runnable hideHandwritingRunnable = new PrimeKeyboardCleanupTask(this);

    @Override
    public void onActivate(EditorInfo editorInfo) {
        super.onActivate(editorInfo);
        // Recomputed on every activation because the orientation, and with it the setting key, may
        // have changed; in a tutorial it is false whatever the setting says.
        this.fullscreenHandwritingEnabled = !this.delegate.isInTutorial() ? this.settings.getBoolean(getFullscreenHandwritingKey(), false) && this.fullscreenHandwritingSupported : false;
        setKeyboardViewType(CandidateContainer.BODY, this.fullscreenHandwritingEnabled ? HandwritingViewIds.fullscreenBody : HandwritingViewIds.defaultBody);
        // If an earlier hide left the keys invisible, they are animated back
        // in on reactivation.
        if (this.hideableKeysView != null && this.hideableKeysView.getVisibility() == View.INVISIBLE && this.hideableKeysShowAnimator != null) {
            this.hideableKeysShowAnimator.start();
        }
        // Lets the delegate use this animator when the body view changes.
        if (this.keyboardViewSwitchAnimator != null) {
            this.delegate.addKeyboardViewSwitchAnimator(CandidateContainer.BODY, this.keyboardViewSwitchAnimator);
        }
        ensureHandwritingView();
    }

    @Override
    public void onKeyboardViewShown(View keyboardView) {
        // Views for other containers don't affect the popup.
        if (keyboardView == getActiveKeyboardView(CandidateContainer.BODY)) {
            refreshHandwritingView();
        }
    }

    @Override
    public void onDeactivate() {
        // Cleanup runs before the animator is unregistered and before the base class deactivates.
        this.hideHandwritingRunnable.run();
        if (this.keyboardViewSwitchAnimator != null) {
            this.delegate.removeKeyboardViewSwitchAnimator(CandidateContainer.BODY, this.keyboardViewSwitchAnimator);
        }
        super.onDeactivate();
    }

    @Override
    public void initialize(Context context, IKeyboardDelegate keyboardDelegate, KeyboardDef keyboardDef, ImeKeyConfig imeKeyConfig, KeyboardType keyboardType) {
        super.initialize(context, keyboardDelegate, keyboardDef, imeKeyConfig, keyboardType);
        // Fullscreen is possible only if the definition holds the fullscreen popup view def.
        this.fullscreenHandwritingSupported = keyboardDef.findViewDef(null, HandwritingViewIds.fullscreenPopup) != null;
        this.fullscreenHandwritingEnabled = !this.delegate.isInTutorial() && this.settings.getBoolean(getFullscreenHandwritingKey(), false) && this.fullscreenHandwritingSupported;
        if (this.fullscreenHandwritingSupported) {
            this.keyboardViewSwitchAnimator = new KeyboardSwitchAnimator(this.keyboardDef.layoutId);
        }
    }

    @Override
    public int getViewType(CandidateContainer candidateContainer) {
        // The handwriting body types are reported only once the popup controller exists; before
        // that, even with fullscreen enabled, the base class answers.
        return (candidateContainer != CandidateContainer.BODY || this.handwritingKeyboardView == null) ? super.getViewType(candidateContainer) : this.fullscreenHandwritingEnabled ? HandwritingViewIds.fullscreenBody : HandwritingViewIds.defaultBody;
    }

    @Override
    public void setKeyboardView(CandidateContainer candidateContainer, View keyboardView) {
        super.setKeyboardView(candidateContainer, keyboardView);
        if (candidateContainer == CandidateContainer.BODY) {
            this.hideableKeysView = keyboardView.findViewWithTag("hideable_keys");
            if (this.hideableKeysView == null) {
                this.hideableKeysShowAnimator = null;
                this.hideableKeysHideAnimator = null;
            } else {
                // Animators are inflated fresh for each new body view and bound to its tagged
                // child.
                this.hideableKeysShowAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this.context, PopupResourceIds.popupFullId);
                this.hideableKeysShowAnimator.setTarget(this.hideableKeysView);
                this.hideableKeysHideAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this.context, PopupResourceIds.popupTallId);
                this.hideableKeysHideAnimator.setTarget(this.hideableKeysView);
            }
            if (this.handwritingKeyboardView != null) {
                // An existing popup is re-parented to the new body view.
                this.handwritingKeyboardView.setParentView(keyboardView);
            }
            refreshHandwritingView();
        } else if (candidateContainer == CandidateContainer.HEADER && this.handwritingKeyboardView != null) {
            // The header view serves as the popup's anchor.
            this.handwritingKeyboardView.setAnchorView(keyboardView);
        }
    }

    private void refreshHandwritingView() {
        // Does nothing unless fullscreen is enabled; a popup that is already showing is left as it
        // is.
        if (this.fullscreenHandwritingEnabled) {
            ensureHandwritingView();
            if (this.handwritingKeyboardView != null && !this.handwritingKeyboardView.isPopupShowing()) {
                // A popup that isn't showing gets offsets -1 and -2 and an outside-touch call.
                this.handwritingKeyboardView.setOffsets(-1, -2);
                this.handwritingKeyboardView.onOutsideTouch();
            }
        }
    }

    private void ensureHandwritingView() {
        // Creates the controller at most once, and only while fullscreen is enabled.
        if (this.fullscreenHandwritingEnabled && this.handwritingKeyboardView == null) {
            KeyboardViewDef viewDef = this.keyboardDef.findViewDef(null, HandwritingViewIds.fullscreenPopup);
            this.handwritingKeyboardView = viewDef != null ? new HandwritingPopupController(this.context, this.delegate, viewDef, this.keyboardDef, this) : null;
            if (this.keyboardViewSwitchAnimator != null && this.handwritingKeyboardView != null) {
                this.keyboardViewSwitchAnimator.setPopupController(this.handwritingKeyboardView);
            }
            // Parent and anchor come from whichever body and header views are currently active.
            this.handwritingKeyboardView.setParentView(getActiveKeyboardView(CandidateContainer.BODY));
            this.handwritingKeyboardView.setAnchorView(getActiveKeyboardView(CandidateContainer.HEADER));
        }
    }

    @Override
    public boolean consumeEvent(KeyEventBuilder keyEventBuilder) {
        // UP events skip the special handling below and go straight to the base class.
        if (keyEventBuilder.action == EventType.UP) {
            return super.consumeEvent(keyEventBuilder);
        }
        // Only the first key data of the event is inspected.
        KeyData keyData = keyEventBuilder.keyData[0];
        // -10035 runs the show animator unless it is already running, animates a showing popup
        // out, and returns false without calling the base class.
        if (keyData.keyCode == -10035) {
            if (this.hideableKeysShowAnimator != null && !this.hideableKeysShowAnimator.isRunning()) {
                this.hideableKeysShowAnimator.start();
            }
            if (this.fullscreenHandwritingEnabled && this.handwritingKeyboardView != null && this.handwritingKeyboardView.isPopupShowing()) {
                this.handwritingKeyboardView.animateOut();
            }
            return false;
        } else if (keyData.keyCode != -10034) {
            if (keyData.keyCode != -10037) {
                if (keyData.keyCode == -10038 && this.fullscreenHandwritingEnabled && this.handwritingKeyboardView != null) {
                    this.handwritingKeyboardView.show();
                }
                return super.consumeEvent(keyEventBuilder);
            }
            toggleFullscreenHandwriting();
            return false;
        } else {
            if (this.hideableKeysHideAnimator != null && !this.hideableKeysHideAnimator.isRunning()) {
                this.hideableKeysHideAnimator.start();
            }
            if (this.fullscreenHandwritingEnabled && this.handwritingKeyboardView != null && this.handwritingKeyboardView.isPopupShowing()) {
                this.handwritingKeyboardView.animateIn();
            }
            return true;
        }
    }

    protected void toggleFullscreenHandwriting() {
        // When unsupported, the call only logs; no state or setting changes.
        if (!this.fullscreenHandwritingSupported) {
            Logger.d("full screen handwriting is not supported.");
            return;
        }
        // Composing text and candidates are cleared before the layout switches.
        setComposingText(null);
        textCandidatesUpdated(false);
        if (this.fullscreenHandwritingEnabled) {
            this.fullscreenHandwritingEnabled = false;
            // With an animator, cleanup is deferred: prepare below receives the runnable instead.
            if (this.keyboardViewSwitchAnimator == null) {
                this.hideHandwritingRunnable.run();
            }
            setKeyboardViewType(CandidateContainer.BODY, HandwritingViewIds.defaultBody);
        } else {
            // The flag is set first because refreshHandwritingView checks it before creating the
            // popup.
            this.fullscreenHandwritingEnabled = true;
            refreshHandwritingView();
            setKeyboardViewType(CandidateContainer.BODY, HandwritingViewIds.fullscreenBody);
        }
        if (this.keyboardViewSwitchAnimator != null && this.handwritingKeyboardView != null) {
            // The runnable is passed only when switching off; switching on passes null.
            this.keyboardViewSwitchAnimator.prepare(this.fullscreenHandwritingEnabled, getActiveKeyboardView(CandidateContainer.BODY), !this.fullscreenHandwritingEnabled ? this.hideHandwritingRunnable : null);
        }
        // The new state is stored under the current orientation's key, so portrait and other
        // orientations keep independent choices.
        this.settings.putBoolean(getFullscreenHandwritingKey(), this.fullscreenHandwritingEnabled);
    }

    /**
     * Every orientation other than portrait, landscape included,
     * uses the landscape key.
     */
    private String getFullscreenHandwritingKey() {
        return this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? "fullscreen_handwriting_port" : "fullscreen_handwriting_land";
    }
}
