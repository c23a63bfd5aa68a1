package com.google.android.apps.inputmethod.libs.framework.core;

import android.text.TextUtils;

import unnamed.KeyTarget;

/**
 * Helper class that appends an automatic space after recorded text when the
 * delegate asks for it.
 */
public final class AutoSpaceHelper {

	/**
	 * Records committed text, and applyAutoSpace commits a space if that exact text is still right
	 * before the cursor.
	 */
	private final Delegate delegate;
	private final IImeDelegate imeDelegate;

	private final StringBuilder pendingText = new StringBuilder();
	private boolean autoSpaceActive;
	private boolean justAppended;

	public AutoSpaceHelper(IImeDelegate imeDelegate, Delegate delegate) {
		this.imeDelegate = imeDelegate;
		this.delegate = delegate;
	}

	/**
	 * Resets the helper.
	 */
	public void reset() {
		justAppended = false;
		clearPending();
	}

	/**
	 * Updates the pending state when the source of a change is known.
	 */
	public void onSourceChanged(KeyTarget keyTarget) {
		// IME changes keep the state. The first other change after handleKeyData appended text is
		// tolerated, and any further one clears the pending text.
		if (keyTarget == KeyTarget.IME) {
			// Keep auto-space state
		} else if (justAppended) {
			justAppended = false;
		} else {
			clearPending();
		}
	}

	public boolean handleKeyData(KeyData data) {
		if (autoSpaceActive) {
			// Key values that are not strings are ignored.
			String text = data.data instanceof String ? (String) data.data : null;
			if (!TextUtils.isEmpty(text)) {
				if (shouldAutoSpace(text)) {
					justAppended = true;
					pendingText.append(text);
				}
			}
		}
		// Never consumes the key.
		return false;
	}

	private boolean shouldAutoSpace(CharSequence text) {
		int lastPos = text.length();
		if (lastPos == 0) {
			return false;
		}
		char last = text.subSequence(lastPos - 1/* start included */, lastPos/* end excluded */)
				.charAt(0);
		return delegate.shouldAppendAutoSpace(last);
	}

	public void recordText(CharSequence text) {
		// Only text whose last character the delegate accepts is recorded. Accepted text
		// accumulates until cleared.
		if (shouldAutoSpace(text)) {
			autoSpaceActive = true;
			pendingText.append(text);
		}
	}

	/**
	 * If the application is currently showing the text that we think was
	 * committed, insert a space.
	 */
	public void applyAutoSpace() {
		if (autoSpaceActive) {
			// Compares exactly pendingText.length() characters before the cursor. Any mismatch
			// skips the space, and the state is cleared either way.
			CharSequence current = imeDelegate.getTextBeforeCursor(pendingText.length(), 0);
			if (current != null && current.toString().equals(pendingText.toString())) {
				imeDelegate.commitText(" ", false, 1);
			}
			clearPending();
		}
	}

	private void clearPending() {
		autoSpaceActive = false;
		pendingText.setLength(0);
	}

	/**
	 * Decides around which committed characters an automatic space goes.
	 */
	public interface Delegate {
		/** Returns whether a space is appended after {@code committedCharacter}. */
		boolean shouldAppendAutoSpace(char committedCharacter);

		/** Returns whether a space is put before {@code committedCharacter}. */
		boolean shouldPrependAutoSpace(char committedCharacter);
	}
}
