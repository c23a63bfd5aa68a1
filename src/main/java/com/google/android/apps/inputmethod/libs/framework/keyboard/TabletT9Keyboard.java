/*
 * Shows a tablet keyboard that hands candidate updates to a `CandidatesViewController2`, shows the
 * composing text in a popup anchored to the header view, and lists reading candidates in a holder
 * inside the body view. Views arrive through `setKeyboardView` and leave through
 * `onKeyboardViewReleased`. The popup helper and the two body holders are non-null only while
 * their view is attached. Reading candidates are cached, so a body view that arrives later still
 * shows them. Page-up and page-down keys page the body's soft-key list after the candidate
 * controller has declined the event.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.google.android.apps.inputmethod.libs.framework.core.IKeyboardDelegate;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyboardDef;
import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.NonAppendableCandidatesHolder;
import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.Pageable;
import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.PageableSoftKeyListHolder;

import java.util.List;

import unnamed.CandidateContainer;
import unnamed.CandidatesViewController2;
import unnamed.CompletionCandidate;
import unnamed.EventType;
import unnamed.ImeKeyConfig;
import unnamed.KeyEventBuilder;
import unnamed.KeyboardType;
import unnamed.PopupTextHelper;

/**
 * Keyboard for tablet-sized devices.  Extends {@link Keyboard} to show
 * candidates and a popup with the current composing text.
 */
public class TabletT9Keyboard extends Keyboard 
  implements ICandidatesViewController$Delegate,
  PageableSoftKeyListHolder.Delegate {

  /**
   * Created on the first HEADER view and anchored to each HEADER view after that; it is set to
   * null when the header is released, so non-null means a header is attached.
   */
  private PopupTextHelper mCurrentTermPopupTextHelper;
  private ICandidatesViewController mCandidateViewController;
  /**
   * This holder and `mPageableSoftKeyListHolder` are looked up by tag from the BODY view and
   * cleared when that view is released.
   */
  private NonAppendableCandidatesHolder mCandidateHolder;
  private PageableSoftKeyListHolder mPageableSoftKeyListHolder;
  /**
   * The last list passed to `setReadingTextCandidates`, stored even while no body view exists; it
   * may be null.
   */
  private List mReadingCandidates;

  @Override
  public void initialize(
      Context context,
      IKeyboardDelegate delegate,
      KeyboardDef keyboardDef,
      ImeKeyConfig keyConfig,
      KeyboardType keyType) {
    super.initialize(context, delegate, keyboardDef, keyConfig, keyType);

    // A new controller is built on each initialize, with this keyboard as its delegate, so the
    // request and select callbacks below come from it.
    mCandidateViewController = new CandidatesViewController2();
    mCandidateViewController.setDelegate(this);
    mCandidateViewController.initialize(context, keyboardDef, keyConfig);
  }

  @Override
  public void onDeactivate() {
    // The popup is only hidden here; the helper and its anchor stay, because only releasing the
    // header view discards them.
    if (mCurrentTermPopupTextHelper != null) {
      mCurrentTermPopupTextHelper.hide();
    }
    super.onDeactivate();
  }

  @Override
  public void setKeyboardView(CandidateContainer container, View view) {
    super.setKeyboardView(container, view);

    if (container == CandidateContainer.HEADER) {
      if (mCurrentTermPopupTextHelper == null) {
        mCurrentTermPopupTextHelper = new PopupTextHelper(delegate.getPopupViewManager());
      }
      mCurrentTermPopupTextHelper.setAnchor(view);
    } else if (container == CandidateContainer.BODY) {
      // The controller sees the BODY view before the holders are looked up in it.
      mCandidateViewController.onKeyboardViewCreated(CandidateContainer.BODY, view);
      mCandidateHolder = (NonAppendableCandidatesHolder) 
          view.findViewWithTag("scroll_view_in_more_candidate");
      // The holder shows the reading candidates that arrived before it, if any.
      mCandidateHolder.putCandidates(mReadingCandidates);
      mPageableSoftKeyListHolder = (PageableSoftKeyListHolder) 
          view.findViewWithTag("default_pageable");
      mPageableSoftKeyListHolder.setDelegate(this);
    }

    // Each non-BODY container, HEADER included, is forwarded here, so every container reaches the
    // controller exactly once.
    if (container != CandidateContainer.BODY) {
      mCandidateViewController.onKeyboardViewCreated(container, view);
    }
  }

  @Override
  public void onKeyboardViewReleased(CandidateContainer container) {
    super.onKeyboardViewReleased(container);

    if (container == CandidateContainer.HEADER) {
      if (mCurrentTermPopupTextHelper != null) {
        // Dismissing and dropping the helper makes `setComposingText` report "not handled" until a
        // new header view arrives.
        mCurrentTermPopupTextHelper.dismiss();
        mCurrentTermPopupTextHelper = null;
      }
    } else if (container == CandidateContainer.BODY) {
      // With the holder null, `setReadingTextCandidates` only caches its list and no longer
      // touches the released view.
      mPageableSoftKeyListHolder = null;
      mCandidateHolder = null;
      mCandidateViewController.onKeyboardViewDiscarded(CandidateContainer.BODY);
    }
  }

  @Override
  public void textCandidatesUpdated(boolean hasCandidates) {
    mCandidateViewController.textCandidatesUpdated(hasCandidates);
  }

  @Override
  public void appendTextCandidates(
      List candidates, CompletionCandidate remainder, boolean endReached) {
    mCandidateViewController.appendTextCandidates(candidates, remainder, endReached);
  }

  @Override
  public void setReadingTextCandidates(List candidates) {
    mReadingCandidates = candidates;
    if (mCandidateHolder == null) {
      return;
    }
    // Null and empty lists are treated alike: the holder is cleared and made INVISIBLE, which
    // keeps its layout space, rather than GONE.
    boolean hasReadingCandidates = mReadingCandidates != null
        && mReadingCandidates.size() > 0;
    if (hasReadingCandidates) {
      mCandidateHolder.putCandidates(mReadingCandidates);
      ((View) mCandidateHolder).setVisibility(View.VISIBLE);
    } else {
      mCandidateHolder.clearCandidates();
      ((View) mCandidateHolder).setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public boolean setComposingText(CharSequence composingText) {
    // Returning false leaves the composing text to the caller whenever no header view is attached.
    if (mCurrentTermPopupTextHelper == null) {
      return false;  // Not handled.
    }
    mCurrentTermPopupTextHelper.show(composingText);
    return true;
  }

  @Override
  public boolean consumeEvent(KeyEventBuilder event) {
    boolean consumed = false;
    // The candidate controller gets the first chance at every event; paging is tried only if it
    // declines.
    consumed = mCandidateViewController.consumeEvent(event);
    if (!consumed) {
      final EventType action = event.action;
      // UP events never page, so a key's release does not turn the page a second time.
      if (action != EventType.UP) {
        // Only the code of the first key data in the event is checked.
        int keyCode = event.keyData[0].keyCode;
        switch (keyCode) {
          case KeyEvent.KEYCODE_PAGE_UP:
            consumed = mPageableSoftKeyListHolder.pageUp();
            break;
          case KeyEvent.KEYCODE_PAGE_DOWN:
            consumed = mPageableSoftKeyListHolder.pageDown();
            break;
        }
      }
    }
    // The base keyboard runs only if neither the controller nor paging consumed the event.
    return consumed || super.consumeEvent(event);
  }

  @Override
  public void requestCandidates(int candidatesCount) {
    // These three controller callbacks are forwarded unchanged to the keyboard delegate.
    delegate.requestCandidates(candidatesCount);
  }

  @Override
  public void handleSoftKeyEvent(KeyEventBuilder keyEvent) {
    delegate.handleSoftKeyEvent(keyEvent);
  }

  @Override
  public void selectTextCandidate(CompletionCandidate candidate, boolean userTouched) {
    delegate.selectTextCandidate(candidate, userTouched);
  }

  @Override
  public void onCurrentPageChanged(Pageable pageable, int page) {
    boolean isFirstPage = pageable.isFirstPage();
    // Two state bits follow whether the first and the last page are showing; both are refreshed on
    // every page change.
    changeState(8192L, isFirstPage);
    changeState(16384L, pageable.isLastPage());
  }

  @Override
  public void onPageCountChanged(int pageCount) {
    // Do nothing.
  }

  @Override
  public void onPageScrolling(int pageIndex, float pageOffset) {
    // Do nothing.
  }
}
