package com.google.android.apps.inputmethod.libs.framework.core;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodSubtype;

import java.util.List;

import unnamed.CompletionCandidate;
import unnamed.DeleteMode;
import unnamed.KeyAction;
import unnamed.KeyEventBuilder;
import unnamed.TouchInputType;

/** Defines the interface for user metrics tracking. */
public interface IUserMetrics {
  /** Whether the tracker is currently in the active state. */
  boolean isTrackerStarted();

  /** Signals app start to user metrics tracker. */
  void startTracking(Context context);

  /** Signals app stop to user metrics tracker. */
  void stopTracking();

  /** Tracks on create event. */
  void trackOnCreate();

  /** Tracks on create input view event. */
  void trackOnCreateInputView();

  /** Tracks start input event. */
  void trackStartInput(EditorInfo editorInfo, int keyboardModeId, boolean composable);

  /** Finish input event. */
  void trackFinishInput();

  /** Tracks on startComposing event. */
  void trackStartComposing();

  /**
   * Tracks select candidate event.
   *
   * @param candidate The selected candidate.
   */
  void trackSelectCandidate(CompletionCandidate candidate, int position,
      int totalNumber, boolean reading);

  /**
  * Event on changing the input bundle.
  *
  * @param nextInputBundle the input bundle switched to.
  * @param keyboardStates the states of the keyboard.
  */
  void trackSwitchKeyboardWithState(InputBundle nextInputBundle, long keyboardStates);

  /** Tracks on commit text event. */
  void trackCommitText(KeyAction keyAction, int selectedStart, int selectedEnd,
      int prevComposingSpanStart, TouchInputType[] touchTypes,
      int[] touchXCoordinates);

  /** Tracks on delete text event. */
  void trackDelete(DeleteMode mode);

  /** Tracks on stop composing event. */
  void trackStopComposing();

  /** Tracks on composing aborted event. */
  void trackComposingAbort();

  /**
   * Tracks hard key event handling.
   *
   * @param event key event to be tracked.
   */
  void trackHardKeyEvent(KeyEventBuilder event);

  /**
   * Tracks soft key event dispatching.
   *
   * @param event key event to be tracked.
   */
  void trackSoftKeyEvent(KeyEventBuilder event);

  /**
   * Tracks subtype change event.
   *
   * @param oldSubtype previous subtype.
   * @param newSubtype new subtype.
   */
  void trackSubtypeChanged(InputMethodSubtype oldSubtype, InputMethodSubtype newSubtype);

  /**
   * Tracks synchronization stats.
   */
  void trackSyncStats(boolean success, int uploadedItems, int deletedItems, boolean totalRefresh);

  /**
   * Tracks decoding start event.
   *
   * @param subtype the locale subtype.
   */
  void trackDecodeStart(String subtype);

  /**
   * Tracks decoding finish event.
   *
   * @param subtype the locale subtype.
   */
  void trackDecodeFinish(String subtype);

  /**
   * Track the accuracy of the decoder.
   *
   * @param subtype the locale subtype.
   */
  void trackDecodingAccuracy(String subtype, int decodeAccuracy, int recordedNum);

  /**
   * Tracks the user's tap on keyboard.
   *
   * @param type the user's tap type.
   */
  void trackInputCharacters(TouchInputType type, int x);

  /**
   * Tracks the periodic stats log.
   */
  void trackPeriodicStats();

  /**
   * Tracks displaying candidates.
   *
   * @param candidates The candidates to display.
   * @param highlighted The candidate which is highlighted.
   */
  void trackTextCandidates(List<CompletionCandidate> candidates,
      CompletionCandidate highlighted);

  /**
   * Tracks boolean options that were switched.
   *
   * @param option the option that was changed.
   * @param newValue new value of the option.
   */
  void trackBooleanOptionChange(String option, boolean newValue);

  /**
   * Tracks string value in options that were changed.
   *
   * @param option the option that was changed.
   * @param newValue new value of the option.
   */
  void trackStringOptionChange(String option, String newValue);

  /** Tracks a change in user preferences. */
  void trackUserPreferenceChange();
}
