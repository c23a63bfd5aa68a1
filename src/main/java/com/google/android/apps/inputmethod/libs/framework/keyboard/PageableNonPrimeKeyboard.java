/*
 * Drives a multi-page soft-key keyboard body: when the body view is bound it finds the pageable
 * holder and page indicator by view tag and registers itself as the holder's delegate. Page-up and
 * page-down requests are forwarded to the holder, which reports back through the delegate
 * callbacks. Those callbacks move the indicator, record the page count and, when the suggestion
 * service is active, announce a page-number description only when it differs from the last one
 * stored. The mode label stores the first page's description, so a later change back to that page
 * is not announced again.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard;

import android.view.View;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.Pageable;
import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.PageableSoftKeyListHolder;
import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.SliderPagingIndicatorView;

import unnamed.CandidateContainer;
import unnamed.CustomKeyCodes;
import unnamed.KeyboardStateUtil;
import unnamed.PreferenceKeys;

/**
 * A Base Keyboard class which supports pageable non-prime keyboard.
 */
public class PageableNonPrimeKeyboard extends PageableKeyboard
    implements PageableSoftKeyListHolder.Delegate {

  /** The pageable holder to display pageable keyboards. */
  PageableSoftKeyListHolder pageableHolder;

  /** Page indicator view. */
  private SliderPagingIndicatorView pagingIndicator;
  
  /** Count of pages. */
  private int pageCount;

  /**
   * A representative String of the page. This may contain a page number information text. This
   * value is used for typing feedback.
   */
  private String pageDescription;

  @Override
  public void setKeyboardView(CandidateContainer container, View view) {
    super.setKeyboardView(container, view);
    // Only the body container carries the pageable holder and indicator; other containers are
    // handled by the superclass alone.
    if (container == CandidateContainer.BODY) {
      pageableHolder =
          (PageableSoftKeyListHolder) view.findViewWithTag("default_pageable");
      pagingIndicator = (SliderPagingIndicatorView) view.findViewWithTag("page_indicator");
      // The tag lookup yields null when the body layout has no pageable holder, and the page moves
      // below then report false instead of paging.
      if (pageableHolder != null) {
        pageableHolder.setDelegate(this);
      }
    }
  }

  @Override
  public void onKeyboardViewReleased(CandidateContainer container) {
    super.onKeyboardViewReleased(container);
    if (container == CandidateContainer.BODY) {
      // Dropping the holder makes later page moves return false; the indicator reference is kept.
      pageableHolder = null;
    }
  }

  @Override
  protected boolean moveToPreviousPage() {
    // True only means the request was handed to a bound holder; false means no body view is bound.
    if (pageableHolder != null) {
      pageableHolder.pageUp();
      return true;
    } else {
      return false;
    }
  }

  @Override
  protected boolean moveToNextPage() {
    if (pageableHolder != null) {
      pageableHolder.pageDown();
      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean returnToPrime(KeyData keyData) {
    // A key returns to the prime keyboard only when it is non-null, the keyboard is not locked and
    // its code is COMMIT_TEXT; any other key keeps this keyboard up.
    return (keyData != null) && !KeyboardStateUtil.isKeyboardLocked(this)
        && keyData.keyCode == CustomKeyCodes.COMMIT_TEXT;
  }

  @Override
  public void onCurrentPageChanged(Pageable container, int currentPage) {
    if (pagingIndicator != null) {
      // A settled page has no scroll fraction, so the indicator gets 0f; in-between positions come
      // from onPageScrolling.
      pagingIndicator.setPagePosition(currentPage, 0f);
    }
    
    if (suggestionManager != null && suggestionManager.isServiceActive()) {
      String description = getPageDescription(currentPage);
      // Comparing with the stored description keeps the same page from being announced twice:
      // after getModeLabel stored page 0's text, a change to page 0 is silent while a change to
      // page 1 is announced.
      if (!description.equals(pageDescription)) {
        pageDescription = description;
        suggestionManager.announce(description);
      }
    }
    // The superclass is told about every page change, even when nothing was announced.
    notifyPageChanged(container);
  }

  @Override
  public void onPageCountChanged(int pageCount) {
    // The stored count decides in getPageDescription whether a page number is produced at all.
    this.pageCount = pageCount;
    if (pagingIndicator != null) {
      pagingIndicator.setTotalPages(pageCount);
    }
  }

  @Override
  public void onPageScrolling(int currentPage, float fraction) {
    // The fraction is passed through unchanged so the indicator can sit between two pages during a
    // swipe.
    if (pagingIndicator != null) {
      pagingIndicator.setPagePosition(currentPage, fraction);
    }
  }

  @Override
  protected String getModeLabel() {
    // When user switches to the keyboard, the first page is shown.
    pageDescription = getPageDescription(0);
    // With a base label "Symbols" and three pages this yields "Symbols. " followed by the page-1
    // text; with a single page the part after the dot is empty.
    return String.format("%s. %s", super.getModeLabel(), pageDescription);
  }

  /**
   * Returns a page description.
   */
  private String getPageDescription(int currentPage) {
    // Page numbers are shown 1-based, so index 2 is formatted as "3"; with zero or one page the
    // description is empty.
    if (pageCount > 1) {
      try {
        // Any exception while building the string falls through to the empty description.
        return context.getString(
            PreferenceKeys.PAGE_NUMBER_DESCRIPTION, Integer.toString(currentPage + 1));
      } catch (Exception e) {
        // return empty
      }
    }    
    return "";
  }
}
