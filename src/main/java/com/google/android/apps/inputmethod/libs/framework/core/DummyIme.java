/*
 * IME that consumes no key events and ignores composing and candidate requests.
 */
package com.google.android.apps.inputmethod.libs.framework.core;

import com.google.android.apps.inputmethod.libs.framework.ime.AbstractIme;

import unnamed.CompletionCandidate;
import unnamed.KeyEventBuilder;

/**
 * An {@link AbstractIme} that does nothing.
 */
public class DummyIme extends AbstractIme {

	@Override
	public boolean handle(KeyEventBuilder keyEvent) {
		// Returning false reports every key event as unhandled.
		return false;
	}

	@Override
	public void finishComposing() {
	}

	@Override
	public void abortComposing() {
	}

	@Override
	public void requestCandidates(int flags) {
	}

	@Override
	public void selectTextCandidate(CompletionCandidate candidate, boolean requestDismiss) {
	}
}
