/*
 * Holds the host application's completion suggestions for the current input and either shows them
 * through the delegate or, when there are none, posts the delayed show task to run after 1000 ms.
 * A selected completion is committed at once through the IME delegate or kept as pending until
 * commitPendingCompletion runs. Starting or finishing input clears the flag, the pending
 * completion and any posted task.
 */
package com.google.android.apps.inputmethod.libs.framework.core;

import android.os.Handler;
import android.view.inputmethod.CompletionInfo;

import java.util.Iterator;

import unnamed.CandidateType;
import unnamed.CandidatesShowTask;
import unnamed.CompletionCandidate;
import unnamed.CompletionInfoIterator;

public final class AppCompletionsHelper {

	public final Delegate delegate;
	private final IImeDelegate imeDelegate;

	public boolean hasCompletions;
	private boolean showPending;
	private CompletionCandidate pendingCompletion;

	private final Handler handler = new Handler();
	private final Runnable showCandidatesRunnable = new CandidatesShowTask(this);

	public interface Delegate {

		public void showAppCompletionList(Iterator completions);

		public void showCandidatesFromEngine();

		public void onCommitCompletion();
	}

	public AppCompletionsHelper(Delegate delegate, IImeDelegate imeDelegate) {
		this.delegate = delegate;
		this.imeDelegate = imeDelegate;
	}

	public void onStartInput() {
		clearState();
	}

	public void onFinishInput() {
		clearState();
	}

	/** Clears all related state. */
	private void clearState() {
		this.hasCompletions = false;
		this.pendingCompletion = null;
		handler.removeCallbacks(showCandidatesRunnable);
		this.showPending = false;
	}

	/**
	 * Shows the application's completions, or schedules the delayed task when
	 * there are none.
	 */
	public void setCompletions(CompletionInfo[] completions) {
		// A null array and a zero-length array both count as no completions.
		this.hasCompletions = completions != null && completions.length > 0;
		if (hasCompletions) {
			handler.removeCallbacks(showCandidatesRunnable);
			showPending = false;
			delegate.showAppCompletionList(new CompletionInfoIterator(completions));
		} else if (!showPending) {
			handler.postDelayed(showCandidatesRunnable, 1000L);
			showPending = true;
		}
	}

	/** 
	 * Reschedules the delayed task while completions are shown.
	 */
	public void rescheduleShow() {
		// Removing before posting keeps a single task queued, pushed back to a full 1000 ms from
		// now.
		if (hasCompletions) {
			handler.removeCallbacks(showCandidatesRunnable);
			handler.postDelayed(showCandidatesRunnable, 1000L);
			showPending = true;
		}
	}

	/** Helper to commit a completion to the application. */
	private void commitCompletion(CompletionCandidate completion) {
		imeDelegate.replaceText(
				Integer.MAX_VALUE,
				Integer.MAX_VALUE,
				completion.text,
				false);
		delegate.onCommitCompletion();
	}

	public boolean selectCompletion(CompletionCandidate completion, boolean commitNow) {
		// Null and non-app-completion candidates return false and leave the pending completion
		// unchanged.
		if (completion == null || completion.type != CandidateType.APP_COMPLETION) {
			return false;
		}
		if (commitNow) {
			commitCompletion(completion);
			// Clearing here stops a later commitPendingCompletion from committing an earlier
			// selection again.
			pendingCompletion = null;
		} else {
			pendingCompletion = completion;
		}
		return true;
	}

	public boolean commitPendingCompletion() {
		if (pendingCompletion != null) {
			commitCompletion(pendingCompletion);
			pendingCompletion = null;
			return true;
		}
		return false;
	}

	public boolean isShowingCompletions() {
		return hasCompletions;
	}
}
