/*
 * Mirrors the reading candidates into a second holder, found by tag in the body view. The holder
 * is captured when a body view is set and dropped when that view is released. It is refreshed from
 * readingCandidates on each new body view and on each setReadingTextCandidates call, and a null or
 * empty list clears it.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard;

import android.view.View;

import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.NonAppendableCandidatesHolder;

import java.util.List;

import unnamed.CandidateContainer;

public class T9Keyboard extends PrimeKeyboard {

  private NonAppendableCandidatesHolder candidatesHolder2;
  
  @Override
  public void setKeyboardView(CandidateContainer candidateContainer, View view) {
    super.setKeyboardView(candidateContainer, view);
    // Only the body container carries this holder; views for other containers leave it unchanged.
    if (candidateContainer == CandidateContainer.BODY) {
      // The holder is optional. Without a view with this tag, later candidate updates skip it.
      candidatesHolder2 = (NonAppendableCandidatesHolder) view.findViewWithTag("scroll_view_in_t9");
      if (candidatesHolder2 != null) {
        // A newly set body view shows the reading candidates that arrived before it.
        if (readingCandidates != null && readingCandidates.size() > 0) {
          candidatesHolder2.putCandidates(readingCandidates);
        } else {
          candidatesHolder2.clearCandidates();
        }
      }
    }
  }
  
  @Override
  public void onKeyboardViewReleased(CandidateContainer candidateContainer) {
    super.onKeyboardViewReleased(candidateContainer);
    if (candidateContainer == CandidateContainer.BODY) {
      candidatesHolder2 = null;
    }
  }
  
  @Override
  public void setReadingTextCandidates(List list) {
    super.setReadingTextCandidates(list);
    // readingCandidates is read after super has handled the list.
    if (candidatesHolder2 != null) {
      if (readingCandidates != null && readingCandidates.size() > 0) {
        candidatesHolder2.putCandidates(readingCandidates);
      } else {
        candidatesHolder2.clearCandidates();
      }
    }
  }

}
