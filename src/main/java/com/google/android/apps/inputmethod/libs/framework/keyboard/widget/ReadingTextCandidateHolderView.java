/*
 * Shows reading-text completion candidates as soft keys in a scrollable holder, and falls back to
 * the soft key defs set through setSoftKeyDefs when there are no candidates. While the view is not
 * shown, putCandidates and clearCandidates only store their input and set pendingUpdate.
 * updateVisibility runs on attach and on every visibility change, and applies the stored state
 * once isShown() is true. Each candidate becomes a copy of one shared template key, with the
 * candidate's hint as its text and a press action that carries the candidate. The candidate
 * selection methods do nothing here.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;

import java.util.List;

import unnamed.ActionDefBuilder;
import unnamed.CompletionCandidate;
import unnamed.CustomKeyCodes;
import unnamed.EventType;
import unnamed.LayoutIds;
import unnamed.SoftKeyDefBuilder;
import unnamed.ViewTreeUtils;

/**
 * A partial implementation of keyboard view holding reading transliteration
 * candidates and its UI logic.
 */
public class ReadingTextCandidateHolderView
    extends ScrollableSoftKeyListHolderView implements NonAppendableCandidatesHolder {

  /** Cached {@link SoftKeyDefBuilder} object. */
  private final SoftKeyDefBuilder softKeyDefBuilder = new SoftKeyDefBuilder();

  /** Cached {@link ActionDefBuilder} object. */
  private final ActionDefBuilder actionDefBuilder = new ActionDefBuilder();

  /** Cached latest SoftKeyDef objects. */
  private SoftKeyDef[] softKeyDefs;

  private List candidates;

  private SoftKeyDef candidateTemplate;

  private boolean pendingUpdate;

  private boolean visible;

  public ReadingTextCandidateHolderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    candidateTemplate = softKeyDefBuilder.reset()
        .setLayoutResId(LayoutIds.readingTextIcon)
        .setSticky(false)
        .build();
  }

  public ReadingTextCandidateHolderView(Context context) {
    this(context, null);
  }

  @Override
  public void setSoftKeyDefs(SoftKeyDef[] softKeyDefs) {
    // Kept here so that clearCandidates can restore these defs after candidate keys have replaced
    // them in the superclass.
    this.softKeyDefs = softKeyDefs;
    super.setSoftKeyDefs(softKeyDefs);
  }

  @Override
  public void clearCandidates() {
    this.candidates = null;
    if (visible) {
      super.setSoftKeyDefs(softKeyDefs);
    } else {
      pendingUpdate = true;
    }
  }

  @Override
  public int putCandidates(List candidates) {
    this.candidates = candidates;
    if (visible) {
      updateCandidates();
    } else {
      pendingUpdate = true;
    }
    // Returns how many candidates were taken, or 0 for null, even when showing them is deferred.
    return candidates == null ? 0 : candidates.size();
  }

  private void updateCandidates() {
    if (candidates != null && candidates.size() > 0) {
      int candidateIndex = 0;
      SoftKeyDef[] softKeyDefs = new SoftKeyDef[candidates.size()];
      for (CompletionCandidate candidate : (List<CompletionCandidate>) candidates) {
        // Both builders are reused for every candidate, so each is reset before use. The press
        // action's key data holds the candidate itself.
        actionDefBuilder.reset().setType(EventType.PRESS).setKey(
            CustomKeyCodes.SELECT_READING_CANDIDATE, null, candidate);
        softKeyDefs[candidateIndex++] = softKeyDefBuilder.reset()
            .copyFrom(candidateTemplate)
            .setText(candidate.hint.toString())
            .addAction(actionDefBuilder.createActionDef()).build();
      }
      super.setSoftKeyDefs(softKeyDefs);
    } else {
      // A null or empty list goes through clearCandidates, which restores the base defs because
      // visible is true on every path that reaches here. pendingUpdate is then cleared below.
      clearCandidates();
    }
    pendingUpdate = false;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    updateVisibility();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Marking the view not visible makes later candidate changes wait until it is attached and
    // shown again.
    visible = false;
  }

  @Override
  public void onVisibilityChanged(View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
    updateVisibility();
  }

  private void updateVisibility() {
    // isShown() is true only when this view and all its ancestors are visible and it is attached
    // to a window.
    visible = isShown();
    if (visible && pendingUpdate) {
      updateCandidates();
    }
  }

  @Override
  public boolean selectCandidate(CompletionCandidate candidate) {
    return false;
  }

  @Override
  public CompletionCandidate selectFirstVisibleCandidate() {
    return null;
  }

  @Override
  public CompletionCandidate selectLastVisibleCandidate() {
    return null;
  }

  @Override
  public CompletionCandidate selectCandidateByKey(KeyData keyData) {
    return null;
  }

  @Override
  public void setCandidateTextSizeRatio(float ratio) {}

  @Override
  public void setCandidateSelectionKeys(int[] keys) {}

  @Override
  public void enableCandidateSelectionKeys(boolean enable) {}

  @Override
  public void setCandidatesEnabled(boolean enable) {
    ViewTreeUtils.setEnabledRecursive(this, enable);
  }
}
