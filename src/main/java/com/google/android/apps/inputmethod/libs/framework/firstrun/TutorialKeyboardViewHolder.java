/*
 * Hosts the interactive keyboard of one tutorial page and runs its steps. onFinishInflate finds
 * the input field, the two keyboard holders and the hint views, and computes the short press
 * delay. startTutorial must run before resetStage, stopTutorial or release, because it creates the
 * highlighter and the KeyboardController they use. Timed work goes through a TutorialHandler on
 * the main looper: startDelayed posts message 1, scheduleFinish posts 4, and a stop removes 1 to
 * 3. The find methods search view trees so that steps can locate keys by label, key code or press
 * action.
 */
package com.google.android.apps.inputmethod.libs.framework.firstrun;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.inputmethod.libs.framework.core.KeyboardViewHolder;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.ActionDef;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyView;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyboardView;

import unnamed.FrameworkResourceIds;
import unnamed.PreferenceKeys;
import unnamed.EventType;
import unnamed.PreferenceStore;
import unnamed.PressDelay;
import unnamed.TutorialCase;
import unnamed.KeyboardController;
import unnamed.TutorialHandler;
import unnamed.TutorialClickListener;
import unnamed.PopupViewHolder;

/**
 * View holder to handle and dispatch tutorial commands.
 */
public class TutorialKeyboardViewHolder extends LinearLayout {
  public Context context;
  public KeyboardViewHolder tutorialKeyboard;
  public View hintView;
  public View hintContainer;
  public EditText inputField;
  /**
   * updateOffsets multiplies origin by this value. 1 means no scaling.
   */
  public float scale = 1;
  public TutorialCase pageData;
  public Handler handler;

  // views
  public ViewGroup keyboardContainer;
  public KeyboardViewHolder mainKeyboard;
  public SoftKeyboardView mainSoftKeys;
  public SoftKeyboardView tutorialSoftKeys;
  public SoftKeyboardView secondarySoftKeys;
  public TutorialOverlayView overlay;

  public int savedStage;
  /**
   * Set back to 0 by resetStage.
   */
  public int stage;

  public ValueAnimator animator;

  public PopupViewHolder highlighter;

  /**
   * Set by startDelayed and cleared by stopTutorial.
   */
  public boolean waiting;

  // short press delay
  private int shortDelay;

  private String inputBundleName;
  private KeyboardController stepRunner;

  /**
   * Two-element x,y arrays reused for position math. updateOffsets combines origin, scale, anchor
   * and fixedPosition into offset.
   */
  public int[] origin = new int[2];
  public int[] offset = new int[2];
  public int[] anchor = new int[2];
  public int[] fixedPosition = new int[2];
  public int[] tempPosition = new int[2];

  public TutorialKeyboardViewHolder(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    // Bound to the main looper, so delayed messages run on the UI thread.
    this.handler = new TutorialHandler(this, Looper.getMainLooper());
  }

  public TutorialKeyboardViewHolder(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
    this.handler = new TutorialHandler(this, Looper.getMainLooper());
  }

  /**
   * Lookup for the main keyboard and tutorial keyboard views.
   */
  public void setupKeyboardViews() {
    // Each holder's first child is taken as its soft keyboard. The main holder's child is stored
    // as secondarySoftKeys, and both holders must already be set, as onFinishInflate does.
    this.tutorialSoftKeys = (SoftKeyboardView) tutorialKeyboard.getChildAt(0);
    this.secondarySoftKeys = (SoftKeyboardView) mainKeyboard.getChildAt(0);
  }

  /**
   * Returns the duration time.
   */
  public int getDelay(PressDelay type) {
    // Any type other than SHORT gets a fixed 1000.
    return type == PressDelay.SHORT ? shortDelay : 1000;
  }

  /**
   * Scans the given parent view for child views specified by string label.
   */
  public View findViewByText(ViewGroup parent, String label) {
    // Depth-first search in child order that returns the first TextView whose text equals label.
    // getText() returns a CharSequence, so only a String with the same characters matches. Styled
    // text does not match.
    for (int span = 0; span < parent.getChildCount(); span++) {
      View view = parent.getChildAt(span);
      if (view instanceof TextView) {
        if (((TextView) view).getText().equals(label)) {
          return (TextView) view;
        }
      } else if (view instanceof ViewGroup) {
        view = findViewByText((ViewGroup) view, label);
        if (view != null) {
          return view;
        }
      }
    }
    return null;
  }

  /**
   * Searches the given parent view for views of a particular key code.
   */
  public View findKeyByCode(ViewGroup parent, int keyCode) {
    for (int span = 0; span < parent.getChildCount(); span++) {
      View child = parent.getChildAt(span);
      if (child instanceof SoftKeyView) {
        SoftKeyView view = (SoftKeyView) child;
        SoftKeyDef def = view.getSoftKeyDef();
        // Compares the key definition's keyId and skips keys without a definition.
        if (def != null && def.keyId == keyCode) {
          return view;
        }
      } else if (child instanceof ViewGroup) {
        View view = findKeyByCode((ViewGroup) child, keyCode);
        if (view != null) {
          return view;
        }
      }
    }
    return null;
  }

  /**
   * Searches the given parent view for views with an action specified by string.
   */
  public View findKeyByAction(ViewGroup parent, String actionValue) {
    for (int span = 0; span < parent.getChildCount(); span++) {
      View child = parent.getChildAt(span);
      if (child instanceof SoftKeyView) {
        SoftKeyView view = (SoftKeyView) child;
        SoftKeyDef key = view.getSoftKeyDef();
        if (key != null) {
          // Only the PRESS action is checked, and only when its data is a String.
          ActionDef action = key.findAction(EventType.PRESS);
          if (action != null) {
            Object keyValue = action.getKeyData().data;
            if (keyValue instanceof String && actionValue.equals((String) keyValue)) {
              return view;
            }
          }
        }
      } else if (child instanceof ViewGroup) {
        View view = findKeyByAction((ViewGroup) child, actionValue);
        if (view != null) {
          return view;
        }
      }
    }
    return null;
  }

  /**
   * Updates the offset from the origin, scale, anchor and fixed position.
   */
  public void updateOffsets() {
    // The int cast truncates. Example: origin (10,20), scale 1.5, anchor (100,200) and fixed
    // position (40,50) give an offset of (75,180).
    offset[0] = (int) (origin[0] * scale) + anchor[0] - fixedPosition[0];
    offset[1] = (int) (origin[1] * scale) + anchor[1] - fixedPosition[1];
  }

  /**
   * Sends the finish message to the handler.
   */
  public void scheduleFinish() {
    // Sent at once. release removes any pending copy of message 4.
    handler.sendMessage(Message.obtain(handler, 4));
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
    keyboardContainer = (ViewGroup) findViewById(FrameworkResourceIds.keyboardContainer);
    inputField = (EditText) findViewById(FrameworkResourceIds.inputField);
    mainKeyboard = (KeyboardViewHolder) findViewById(FrameworkResourceIds.mainKeyboard);
    tutorialKeyboard = (KeyboardViewHolder) findViewById(FrameworkResourceIds.tutorialKeyboard);
    hintContainer = findViewById(FrameworkResourceIds.hintContainer);
    hintView = findViewById(FrameworkResourceIds.hintView);
    // The hint and the keyboard start hidden. INVISIBLE keeps the keyboard's space in the layout.
    hintView.setVisibility(View.GONE);
    hintView.setOnClickListener(new TutorialClickListener(this));
    keyboardContainer.setVisibility(View.INVISIBLE);

    // setup delay
    shortDelay = PreferenceStore.getInstance(context).getIntFromString(
        PreferenceKeys.popupDelayKey, 300);
    // The compound *= with a float truncates back to an int, and the next line caps the result at
    // 300. A stored 300 becomes 210, while 500 becomes 350 and is then capped to 300.
    shortDelay *= 0.7f;
    shortDelay = shortDelay < 300 ? shortDelay : 300;
  }

  /**
   * Starts the tutorial.
   */
  public void startTutorial(TutorialCase pageData, int stage, InputMethodSubtype subtype,
      long delay, String stateName, TutorialOverlayView overlay) {

    this.pageData = pageData;
    this.inputBundleName = stateName;
    this.overlay = overlay;
    // Each call makes a new highlighter anchored to the overlay, and a new controller.
    this.highlighter = new PopupViewHolder(context);
    this.highlighter.setAnchorView2(this.overlay);
    this.stepRunner = new KeyboardController(
        context, inputField, mainKeyboard, tutorialKeyboard,
        highlighter, this, subtype, delay, stage);

    // reset
    resetStage(true);
  }

  /**
   * Resets to step.
   */
  public void resetStage(boolean force) {
    stage = 0;
    hintView.setVisibility(View.GONE);
    // An empty or null stateName falls back to the string resource named by pageData.imeId.
    String defaultInput = TextUtils.isEmpty(inputBundleName) ? context.getString(pageData.imeId) :
        inputBundleName;

    // clear field
    inputField.setText("");

    // use keyboard again to do the reset
    if (force) {
      // force reloads the input bundle. Otherwise the controller only switches to it.
      stepRunner.reloadInputBundle(defaultInput);
    } else {
      stepRunner.switchToInputBundle(defaultInput);
    }
  }

  public void startDelayed() {
    waiting = true;
    // Message 1 arrives 1500 ms later. stopTutorial removes it if the run stops first.
    Message msg = handler.obtainMessage(1);
    handler.sendMessageDelayed(msg, 1500L);
  }

  public void showNext() {
    // Stops the run and forces a reload of the input bundle through resetStage(true).
    stopTutorial(true);
  }

  public void release() {
    // stopTutorial must run first, while the highlighter and controller still exist, because it
    // and resetStage use them. Afterwards both are destroyed and set to null, so release must not
    // be called twice or before startTutorial.
    stopTutorial(false);
    handler.removeMessages(4);
    tutorialKeyboard = null;
    mainKeyboard = null;
    mainSoftKeys = null;
    tutorialSoftKeys = null;
    secondarySoftKeys = null;

    stepRunner.destroy();
    stepRunner = null;
    highlighter.clear();
    highlighter = null;
  }

  /**
   * Stops the tutorial.
   *
   * @param dismiss passed to {@link #resetStage(boolean)} to reload the input bundle.
   */
  private void stopTutorial(boolean dismiss) {
    waiting = false;
    // stop everything
    handler.removeMessages(1);
    handler.removeMessages(2);
    handler.removeMessages(3);

    // Runs before the animation and overlay are cleared, and needs the highlighter that
    // startTutorial created.
    highlighter.supportsOverlay();

    // stop animation
    if (animator != null) {
      animator.cancel();
    }

    // clear overlay
    overlay.clearCircle();

    // reset to normal
    resetStage(dismiss);
  }
}
