/*
 * English Latin IME that shows completions supplied by the editing app alongside its own
 * candidates. Completions arrive through onDisplayCompletions into AppCompletionsHelper, which
 * calls back showAppCompletionList with an iterator that requestCandidates pages through.
 * Selecting a completion commits it or marks it pending, and space, DPAD center or Enter commits a
 * pending one. The helper is reset on activation, deactivation and exit to the previous keyboard.
 * On twelve-key hardware devices a preference gates suggestions and auto-correction.
 */
package com.google.android.apps.inputmethod.libs.english.ime;

import android.content.Context;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;

import com.google.android.apps.inputmethod.libs.framework.core.AppCompletionsHelper;
import com.google.android.apps.inputmethod.libs.framework.core.Candidate;
import com.google.android.apps.inputmethod.libs.framework.core.Event;
import com.google.android.apps.inputmethod.libs.framework.core.IImeDelegate;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.ImeDef;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyboardGroupDef;
import com.google.android.apps.inputmethod.libs.latin.LatinIme;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AppCompletionList;
import unnamed.DecoderConfig;
import unnamed.DeviceFlags;
import unnamed.ImeDelegateWrapper;
import unnamed.InputLock;

public class EnglishIme extends LatinIme implements AppCompletionsHelper.Delegate {

  /**
   * Created in initialize; handle, activation and candidate methods all dereference it, so
   * initialize must run first.
   */
  public AppCompletionsHelper completionsHelper = null;
  /**
   * Consumed across requestCandidates calls, so each page resumes where the last one stopped.
   */
  private Iterator<Candidate> pendingCompletions = null;
  private boolean suggestionsAllowed = true;

  @Override
  public void initialize(Context context, ImeDef def, IImeDelegate delegate) {
    super.initialize(context, def, delegate);
    completionsHelper = new AppCompletionsHelper(this, delegate);
    // Defaults to true when the preference was never stored.
    suggestionsAllowed =
      def.preferences.getBoolean(2131623981, true);
  }

  @Override
  public void onKeyboardActivated(KeyboardGroupDef.KeyboardType keyboardType, boolean exitToPreviousKeyboard) {
    super.onKeyboardActivated(keyboardType, exitToPreviousKeyboard);
    AppCompletionsHelper helper = completionsHelper;
    if (exitToPreviousKeyboard) {
      // Returning to the previous keyboard discards completions; otherwise an active helper's
      // completions are shown again.
      helper.reset();
    } else if (helper.active) {
      helper.delegate.showAppCompletionList(new AppCompletionList(helper.completions));
    }
  }

  @Override
  protected boolean computeShouldEnableAutoCorrection(EditorInfo attr) {
    // Without the hard12Key flag only the base decides. With it, suggestions must also be allowed
    // and the second preference must be off; for example allowed=true and preference=true disable
    // auto-correction.
    return (!DeviceFlags.hard12Key
        || suggestionsAllowed && !mPreferences.getBoolean(2131755521, false))
        && super.computeShouldEnableAutoCorrection(attr);
  }

  @Override
  protected boolean computeShouldShowSuggestions(EditorInfo attr) {
    // Suggestions are hidden only on hard12Key devices with suggestions disallowed; otherwise the
    // base decides.
    return !(DeviceFlags.hard12Key && !suggestionsAllowed)
        && super.computeShouldShowSuggestions(attr);
  }

  @Override
  protected DecoderConfig createDecoderConfig(EditorInfo editorInfo) {
    DecoderConfig config = super.createDecoderConfig(editorInfo);
    // Both are off in the base config; English9KeyIme and EnglishHard12KeyIme set showSuggestions
    // back to true.
    config.showSuggestions = false;
    config.autoCorrect = false;
    return config;
  }

  @Override
  public void onActivate(EditorInfo editorInfo) {
    super.onActivate(editorInfo);
    completionsHelper.reset();
  }

  @Override
  public void onDeactivate() {
    super.onDeactivate();
    completionsHelper.reset();
  }

  @Override
  public boolean handle(Event event) {
    if (!shouldHandleEvent(event)) {
      return false;
    }

    int keyCode = event.keyDatas[0].code;
    if (completionsHelper.active) {
      // While completions are active this key is left unhandled, without reaching the base IME.
      if (keyCode == -10055) {
        return false;
      }

      AppCompletionsHelper helper = completionsHelper;
      if (helper.active) {
        // Each key restarts the helper's 1000 ms timeout and marks it recently active.
        helper.handler.removeCallbacks(helper.timeoutRunnable);
        helper.handler.postDelayed(helper.timeoutRunnable, 1000L);
        helper.recentlyActive = true;
      }

      // Space, DPAD center and Enter key codes.
      boolean isSelectKey = keyCode == 62 || keyCode == 23
          || keyCode == 66;
      // A pending completion is committed before the select key itself still goes on to the base
      // IME below.
      if (isSelectKey) {
        AppCompletionsHelper pendingHelper = completionsHelper;
        if (pendingHelper.pendingCandidate != null) {
          pendingHelper.commitCandidate(pendingHelper.pendingCandidate);
          pendingHelper.pendingCandidate = null;
        }
      }
    }

    return super.handle(event);
  }

  @Override
  public void selectTextCandidate(Candidate candidate, boolean chosenByUser) {
    AppCompletionsHelper helper = completionsHelper;
    // App completions never reach the base: a user choice commits and clears pending, while any
    // other selection only becomes pending.
    if (candidate != null && candidate.type == Candidate.Type.APP_COMPLETION) {
      if (chosenByUser) {
        helper.commitCandidate(candidate);
        helper.pendingCandidate = null;
      } else {
        helper.pendingCandidate = candidate;
      }
      return;
    }
    super.selectTextCandidate(candidate, chosenByUser);
  }

  @Override
  public void onDisplayCompletions(CompletionInfo[] completions) {
    // With app completions disabled, editor-supplied completions are dropped.
    if (!displayAppCompletionsEnabled()) {
      return;
    }
    completionsHelper.setCompletions(completions);
  }

  @Override
  public void requestCandidates(int maxCandidates) {
    if (!completionsHelper.active) {
      super.requestCandidates(maxCandidates);
    } else {
      List<Candidate> newOrder = new ArrayList<>();
      Candidate defaultCandidate = null;
      // With no iterator yet, an empty list is appended so the candidate view is still answered.
      if (pendingCompletions == null) {
        mImeDelegate.appendTextCandidates(newOrder, null, false);
      } else {
        // The pending app completion, or else the first raw candidate, becomes the default.
        while (newOrder.size() < maxCandidates && pendingCompletions.hasNext()) {
          Candidate candidate = pendingCompletions.next();
          if (candidate == null) {
            continue;
          }
          newOrder.add(candidate);
          if (candidate.type == Candidate.Type.APP_COMPLETION) {
            if (defaultCandidate == null && candidate == completionsHelper.pendingCandidate) {
              defaultCandidate = candidate;
            }
          } else if (defaultCandidate == null && candidate.type == Candidate.Type.RAW) {
            defaultCandidate = candidate;
          }
        }
        // The remaining-entries flag lets the view ask for another page, which continues from the
        // same iterator.
        mImeDelegate.appendTextCandidates(newOrder, defaultCandidate, pendingCompletions.hasNext());
      }
    }
  }

  @Override
  public void showCandidatesFromEngine() {
    inputSession.candidates.refresh();
    mImeDelegate.textCandidatesUpdated(inputSession.candidates.hasCandidates());
  }

  @Override
  public void showAppCompletionList(Iterator<Candidate> newCandidates) {
    // Passing the same iterator again does nothing. Visibility is reported as true only for a
    // non-null iterator with entries.
    if (pendingCompletions != newCandidates) {
      pendingCompletions = newCandidates;
      mImeDelegate.textCandidatesUpdated(
          newCandidates != null && newCandidates.hasNext());
    }
  }

  @Override
  public void onCommitCompletion() {
    // Composition is finished and the input context updated as one batch edit under the shared
    // input lock.
    synchronized (InputLock.LOCK) {
      mImeDelegate.beginBatchEdit();
      mImeDelegate.finishComposingText();
      updateInputContext(false, true);
      mImeDelegate.endBatchEdit();
    }
  }

  @Override
  protected final IImeDelegate getImeDelegate() {
    // A new wrapper around the current delegate is created on every call.
    return new ImeDelegateWrapper(this, mImeDelegate);
  }
}
