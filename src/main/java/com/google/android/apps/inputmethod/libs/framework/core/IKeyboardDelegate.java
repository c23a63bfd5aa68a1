package com.google.android.apps.inputmethod.libs.framework.core;

import android.view.ViewGroup;

import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyboardView;

import java.util.List;
import java.util.Map;

import unnamed.CandidateContainer;
import unnamed.CompletionCandidate;
import unnamed.KeyEventBuilder;

/**
 * The interface for delegate component to interact with IKeyboard.
 */
public interface IKeyboardDelegate {
  /**
   * Adds the specified animator to decorate the keyboard view switch.
   */
  void addKeyboardViewSwitchAnimator(CandidateContainer candidateContainer,
      IKeyboardViewSwitchAnimator animatorToAdd);

  /**
   * Removes the specified animator.
   */
  void removeKeyboardViewSwitchAnimator(CandidateContainer candidateContainer,
      IKeyboardViewSwitchAnimator animatorToRemove);

  /**
   * Notifies the IME that the state of keyboard is changed.
   */
  void onKeyboardStateChanged(long fromStates, long toStates);

  /**
   * Notifies the delegate that the keyboard view is changed.
   */
  void onKeyboardViewChanged(CandidateContainer candidateContainer);

  /**
   * Loads the soft keyboard view for {@code keyboardViewOwner} from the layout
   * {@code keyboardLayoutId}.
   */
  SoftKeyboardView loadSoftKeyboardView(IKeyboardViewOwner keyboardViewOwner, int keyboardLayoutId,
      ViewGroup popupParent);

  /**
   * Hides or shows the keyboard view.
   */
  void setKeyboardViewShown(CandidateContainer candidateContainer, boolean shown);

  /** Checks whether the IME is in fullscreen mode. */
  boolean isFullscreenMode();

  /**
   * Requests candidates for the specified {@code keyboardMode}.
   */
  void requestCandidates(int keyboardMode);

  /** Notifies the delegate that an user picks a {@code candidate}. */
  void selectTextCandidate(CompletionCandidate candidate, boolean fromOutsideApp);

  /** Handles a soft key {@code event}. */
  void handleSoftKeyEvent(KeyEventBuilder event);

  /**
   * Returns the last input bundle used to be shown.
   */
  InputBundle getLastActiveInputBundle();

  /**
   * Returns a previously active input bundle.
   */
  InputBundle getPreviousInputBundle();

  /**
   * Returns a previously active input bundle for {@code wordLanguage}.
   */
  InputBundle getPreviousInputBundleForLanguage(String wordLanguage);

  /** Returns the map for the enabled language tag to input bundles. */
  Map<String, List<InputBundle>> getEnabledInputBundlesByLanguage();

  /**
   * Returns the language state of the current subtype.
   */
  long getSubtypeLanguageState();

  /** Returns current language tag. */
  String getSubtypeLanguageTag();

  /** Switches back to a previous input bundle. */
  void switchToPreviousInputBundle();

  /** Returns true if currently in tutorial. */
  boolean isInTutorial();

  /**
   * Returns the manager that inflates, shows and dismisses popup views. InputBundleDelegate
   * declares the same method, so one implementation can serve both interfaces. Nothing here says
   * whether the manager is shared or made per call, so a caller that relies on isPopupViewShowing
   * seeing an earlier showPopupView should keep using the same returned instance.
   */
  IPopupViewManager getPopupViewManager();

  /** Returns the parent {@link ViewGroup} of the keyboard view. */
  ViewGroup getKeyboardViewParent(CandidateContainer candidateContainer);

  /** Hides the keyboard. */
  void hideKeyboard();
}
