/*
 * Extends CandidatesHolder with appending candidates in batches, plus queries for the candidate
 * count, fullness and readiness, and a listener for readiness.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard.widget;

import java.util.List;

// ====================================================================================================
// Interface: com.google.android.apps.inputmethod.libs.framework.keyboard.widget.AppendableCandidatesHolder
// ====================================================================================================

public interface AppendableCandidatesHolder extends CandidatesHolder {

    // --- Methods ---

    int appendCandidates(List candidates);

    int getCandidatesCount();

    boolean isFull();

    boolean isReady();

    /**
     * Takes the listener type declared in AppendableCandidatesHolder$OnReadyListener; when its
     * onReady fires is left to the implementation.
     */
    void setOnReadyListener(AppendableCandidatesHolder$OnReadyListener appendablecandidatesholder$onreadylistener);
}

// ====================================================================================================
// END OF FILE: com/google/android/apps/inputmethod/libs/framework/keyboard/widget/AppendableCandidatesHolder.java
// ====================================================================================================
